/*
 * Binds PushMessageEntity records to message_new_item rows showing the sender app's icon and name,
 * the push content and the push time. The row's divider depends on the stored home style. Icons
 * load through the shared ImageLoader with memory and disk caching. The class also carries
 * openJsActivity, which resolves a MessageNumberEntity's app URL into a page and starts
 * DetailActivity or NewsActivity.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.NewsActivity;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.MessageNumberEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.ui.DetailActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageNewAdapter extends BaseAdapter {
    private static final String TAG = "MessageNewAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<PushMessageEntity> messageList;

    private ImageLoader imgLoader;
    private DisplayImageOptions options;

    public MessageNewAdapter(Context context, List<PushMessageEntity> messageList) {
        this.context = context;
        this.messageList = messageList;
        inflater = LayoutInflater.from(context);
        // Initialises the ImageLoader singleton with a default configuration before getView asks
        // for any icon.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_new_item, null);
        }
        ImageView iconIV = (ImageView) convertView.findViewById(R.id.message_new_item_img);
        TextView dpmTV = (TextView) convertView.findViewById(R.id.message_new_item_dpm);
        TextView timeTV = (TextView) convertView.findViewById(R.id.message_new_item_time);
        TextView contentTV = (TextView) convertView.findViewById(R.id.message_new_item_content);
        TextView lineTV = (TextView) convertView.findViewById(R.id.message_new_item_line);

        // The divider line shows only when ShareprefenceUtil.getHomeStyle returns 1; any other
        // style hides it.
        if (ShareprefenceUtil.getHomeStyle(context) == 1) {
            lineTV.setVisibility(View.VISIBLE);
        } else {
            lineTV.setVisibility(View.GONE);
        }

        PushMessageEntity msgEntity = messageList.get(position);

        String iconURl = msgEntity.getIconUrl();//图标URL
        Log.d(TAG, "iconURl: " + iconURl);
        // A null or empty icon URL falls back to the bundled message icon.
        if (iconURl != null && iconURl.length() > 0) {
            Utility.setIconBitmap(context, "0", iconURl, iconIV, imgLoader, options);
        } else {
            iconIV.setImageResource(R.drawable.ic_message);
        }

        dpmTV.setText(msgEntity.getNameApp());
        contentTV.setText(msgEntity.getContPushmsg());

        // getTimePush is read as epoch milliseconds held in a string; for example, "0" is the
        // epoch start, shown in the device's time zone. A value that does not parse, or null,
        // throws and is only logged, which leaves the time view as it was.
        try {
            Date date = new Date(Long.parseLong(msgEntity.getTimePush()));
            // The pattern puts four spaces between the date and the time.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm");
            String timeStr = sDateFormat.format(date);
            timeTV.setText("" + timeStr);
        } catch (Exception e) {
            Log.e(TAG, "getView e--> " + e.getMessage());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Id "0012" opens NewsActivity. Otherwise a "res:" URL maps into assets/apps when
     * getisPublicByID is 1, or under MyConstant.JS_ZIP_PATH if not; "server:" is appended to
     * HttpHelper.HEAD_URL; and "http:" passes through. The result goes to DetailActivity with the
     * app name as title. A null URL starts nothing.
     */
    private void openJsActivity(MessageNumberEntity msgEntity) {
        String appURL = ApplistDBManager.getInstance(context).getMessageURLByID(msgEntity.getIdApp());
        if ("0012".equals(msgEntity.getIdApp())) {
            Intent intent = new Intent();
            intent.setClass(context, NewsActivity.class);
            context.startActivity(intent);
        } else if (appURL != null) {
            String htmlURL = "";
            if (appURL.startsWith("res:")) {
                // Element 0 is the empty text before the prefix, so element 1 is the path.
                String[] arrAppURL = appURL.split("res:");
                //1、先判断是否是公网服务
                int isPublicApp = ApplistDBManager.getInstance(context).getisPublicByID(msgEntity.getIdApp());
                if (isPublicApp == 1) {// 内置在assets/apps/
                    htmlURL = "file:///android_asset/apps/" + arrAppURL[1];
                } else {
                    htmlURL = "file://" + MyConstant.JS_ZIP_PATH + "/" + arrAppURL[1];
                }
            } else if (appURL.startsWith("server:")) {
                // For example, "server:x" becomes HEAD_URL followed by x.
                String[] arrAppURL = appURL.split("server:");
                htmlURL = HttpHelper.HEAD_URL + arrAppURL[1];
            } else if (appURL.startsWith("http:")) {
                htmlURL = appURL;
            }
            Intent intent = new Intent();
            intent.putExtra("html", htmlURL);
            intent.putExtra("titletext", msgEntity.getNameApp());
            intent.setClass(context, DetailActivity.class);
            context.startActivity(intent);
        }
    }
}
