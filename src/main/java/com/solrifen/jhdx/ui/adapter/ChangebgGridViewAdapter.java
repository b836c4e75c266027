/*
 * Fills a grid of wallpaper cells with a name, a selection mark and an image. Each image comes
 * from a saved copy, from the assets or, through ImageLoader, from the server. The constructor
 * loads the stored wallpaper list once, and picExsit searches it for a saved copy of a network
 * wallpaper by its file ID. Bitmaps decoded here stay in bmps until bitmapRecycle frees them.
 * getInstance returns the most recently built adapter.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.util.MyConstant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ChangebgGridViewAdapter extends BaseAdapter {
    public ArrayList<WallpaperEntity> mInputList;
    private LayoutInflater inflater;
    private Context mContext;
    private static final String TAG = "ChangebgGridViewAdapter";
    private ImageLoader imgLoader;
    /**
     * Overwritten by each constructor, so getInstance returns the latest adapter, or null before
     * any adapter exists.
     */
    private static ChangebgGridViewAdapter instance;
    /**
     * Snapshot of the stored wallpapers taken at construction. Wallpapers saved later are not
     * found until a new adapter is built.
     */
    private ArrayList<WallpaperEntity> dbList;
    private WallpaperDBManager dbManager;
    private String ChangebgGridView_unknown;
    /**
     * Every bitmap decoded by getView is added here, including null results, so bitmapRecycle can
     * free them later.
     */
    private ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();

    public ChangebgGridViewAdapter(Context context, ArrayList<WallpaperEntity> inputList) {
        mContext = context;
        instance = this;
        mInputList = inputList;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config); 

        
        inflater = LayoutInflater.from(mContext);
        
        dbManager = WallpaperDBManager.getInstance(context);
        dbList = dbManager.getWallpaperList();
        ChangebgGridView_unknown = context.getString(R.string.ChangebgGridView_unknown);
    }

    public static ChangebgGridViewAdapter getInstance() {
        return instance;
    }

    /**
     * Counts how many times in a row getView was called for position 0.
     */
    private int isZeroPosition = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // For example, calls for positions 0, 0, 0, 3 give counts 1, 2, 3, 0. Only the first 0 is
        // bound, plus any call with no recycled view, and position 3 is bound again.
        if (position == 0) {
            isZeroPosition++;
        } else {
            isZeroPosition = 0;
        }
        // 跳过对第0项的重复绘制
        if (isZeroPosition <= 1 || convertView == null) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wallpaper_item, null);
            }

            ImageView picIV = (ImageView) convertView.findViewById(R.id.wallpager_item_pic);
            ImageView selectIV = (ImageView) convertView.findViewById(R.id.wallpager_item_select);
            TextView nameTV = (TextView) convertView.findViewById(R.id.wallpager_item_name);
            TextView shadowTV = (TextView) convertView.findViewById(R.id.wallpager_item_shadow);
            shadowTV.setVisibility(View.GONE);
            WallpaperEntity wallPaper = mInputList.get(position);
            // A null or empty name shows the localized "unknown" label.
            nameTV.setText((wallPaper.getName() == null || wallPaper.getName().equals("")) ? ChangebgGridView_unknown : wallPaper.getName());
            boolean isSelected = wallPaper.isSelected();
            if (isSelected) {
                selectIV.setVisibility(View.VISIBLE);
            } else {
                selectIV.setVisibility(View.GONE);
            }

            boolean isFromHttp = wallPaper.isFromHttp();
            // 来自网络
            if (isFromHttp) {
                // A network wallpaper saved earlier is decoded from its stored path, with no
                // download.
                String sdPath = picExsit(wallPaper.getIdFile());
                Log.d(TAG, "sdPath : " + sdPath);
                if (sdPath != null) {
                    Bitmap bitMap = BitmapFactory.decodeFile(sdPath);
                    picIV.setImageBitmap(bitMap);
                    bmps.add(bitMap);
                } else {
                    // The shadow overlay is shown only for wallpapers with no saved copy, while
                    // the small thumbnail loads from the server.
                    shadowTV.setVisibility(View.VISIBLE);
                    String smallImgSrc = wallPaper.getSmallImgSRC();
                    imgLoader.displayImage(HttpHelper.HEAD_URL + smallImgSrc, picIV);
                }
            } else {
                Bitmap bitMap = null;
                try {
                    String imgPath = wallPaper.getPath();
                    if (imgPath != null) {
                        if (imgPath.startsWith(MyConstant.SDCARD_WALLPAPER_PATH)) {
                            bitMap = BitmapFactory.decodeFile(imgPath);
                        } else if (imgPath.startsWith("assets/")) {

                            // The small image is preferred when set. For example,
                            // "assets/wp/a_small.jpg" splits on "assets/" into "" and
                            // "wp/a_small.jpg", and the second part is opened from the assets.
                            String smallPath = wallPaper.getSmallImgSRC();

                            if (smallPath != null && smallPath.length() > 0) {
                                imgPath = smallPath;
                            }
                            String[] assetOpenPath = imgPath.split("assets/");
                            InputStream assetStream = mContext.getAssets().open(assetOpenPath[1]);
                            bitMap = BitmapFactory.decodeStream(assetStream);
                            assetStream.close();
                        }
                    }
                } catch (IOException e) {
                    // On a read failure the cell keeps whatever image it showed before, and null
                    // is still added to bmps.
                    bitMap = null;
                    e.printStackTrace();
                }
                if (bitMap != null) {
                    picIV.setImageBitmap(bitMap);
                }
                bmps.add(bitMap);
            }
        }
        return convertView;
    }

    /**
     * Returns the stored path of the first saved wallpaper whose file ID equals picName. It
     * returns null when the list is null, when nothing matches, or when the match has no path.
     */
    private String picExsit(String picName) {
        String path = null;
        if (dbList != null) {
            int iLen = dbList.size();
            for (int i = 0; i < iLen; i++) {
                String dbID = dbList.get(i).getIdFile();
                if (dbID != null && dbID.equals(picName)) {
                    path = dbList.get(i).getPath();
                    return path;
                }
            }
            return path;
        } else {
            return path;
        }
    }

    @Override
    public int getCount() {
        return mInputList == null ? 0 : mInputList.size();
    }

    @Override
    public WallpaperEntity getItem(int index) {
        return mInputList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Recycles each non-null bitmap not yet recycled. The list is not cleared, and a second call
     * skips entries that were already recycled. Views still showing these bitmaps must not be
     * drawn after this call.
     */
    public void bitmapRecycle() {
        for (int i = 0; i < bmps.size(); i++) {
            if (bmps.get(i) != null && !bmps.get(i).isRecycled()) {
                bmps.get(i).recycle();
            }
        }
    }
}
