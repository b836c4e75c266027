/*
 * Fills one page of the home app grid, one cell per HomeAppEntity in this page's slice. When
 * MyConstant.hasMarket is set, the cell holding the last app of the whole list is drawn through
 * the base class's setMarketItem, and every other cell goes through setNomalItem. The page index
 * and total app count let the adapter turn a position on this page into a position in the full
 * list.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.util.MyConstant;

import java.util.ArrayList;

public class HomeGridViewAdapter extends ApplistBaseAdapter {
    private static final String TAG = "HomeGridViewAdapter";
    private Context mContext;
    private ArrayList<HomeAppEntity> gridList;
    private LayoutInflater inflater;
    /**
     * Zero-based page number of this grid. Combined with ONEPAGE_APPNUMBER, it maps positions on
     * this page to positions in the full list.
     */
    private int girdItemIndex;
    /**
     * Size of the full app list, not of gridList. setAppCount updates it.
     */
    private int appCount;

    public HomeGridViewAdapter(Context c, ArrayList<HomeAppEntity> gridList, int index, int appCount) {
        super(c);
        this.mContext = c;
        this.gridList = gridList;
        this.girdItemIndex = index;
        this.appCount = appCount;
        inflater = LayoutInflater.from(mContext);

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HomeAppEntity appEntity = gridList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.home_viewpager_gridview_item, null);
        }

        LinearLayout imgLayout = (LinearLayout) convertView.findViewById(R.id.home_viewpager_gridview_item_imglayout);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.home_viewpager_gridview_item_img);
        TextView textView = (TextView) convertView.findViewById(R.id.home_viewpager_gridview_item_name);
        ImageView needUpdateIV = (ImageView) convertView.findViewById(R.id.home_viewpager_gridview_item_needupdate);

        if (MyConstant.hasMarket) {
            // A position on this page becomes a global index. For example, page 1, position 3
            // gives 1*8+3 = 11, which equals appCount - 1 when there are 12 apps, so that cell
            // becomes the market cell.
            if ((girdItemIndex * ViewPagerAdapter.ONEPAGE_APPNUMBER + position) == appCount - 1) {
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

    public void setAppCount(int appCount) {
        this.appCount = appCount;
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
        return gridList == null ? 0 : gridList.size();
    }


}
