/*
 * Shows a whole app list in one grid of home_viewpager_gridview_item cells, with no paging, so
 * each position is already an index into the full list. When MyConstant.hasMarket is set, the last
 * cell is drawn by the base class's setMarketItem and its update marker is hidden. Every other
 * cell goes through setNomalItem.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.util.MyConstant;

import java.util.ArrayList;

public class Style3_GridViewAdapter extends ApplistBaseAdapter {
    private Context mContext;
    private ArrayList<HomeAppEntity> appList;

    public Style3_GridViewAdapter(Context c, ArrayList<HomeAppEntity> appList) {
        super(c);
        this.mContext = c;
        this.appList = appList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is fetched before the market check, so the last entry in appList is read even
        // when it is shown as the market cell.
        HomeAppEntity appEntity = appList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.home_viewpager_gridview_item, null);
        }

        LinearLayout imgLayout = (LinearLayout) convertView.findViewById(R.id.home_viewpager_gridview_item_imglayout);
        final ImageView imgView = (ImageView) convertView.findViewById(R.id.home_viewpager_gridview_item_img);
        TextView textView = (TextView) convertView.findViewById(R.id.home_viewpager_gridview_item_name);
        ImageView needUpdateIV = (ImageView) convertView.findViewById(R.id.home_viewpager_gridview_item_needupdate);

        if (MyConstant.hasMarket) {
            // With 5 apps, position 4 is the market cell; without the market flag it is an
            // ordinary app.
            if ((position) == appList.size() - 1) {
                needUpdateIV.setVisibility(View.GONE);
                setMarketItem(textView, imgView, imgLayout);
            } else {
                setNomalItem(textView, imgView, imgLayout, needUpdateIV, appEntity);
            }
        } else {
            setNomalItem(textView, imgView, imgLayout, needUpdateIV, appEntity);
        }

        return convertView;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return appList == null ? 0 : appList.size();
    }
}
