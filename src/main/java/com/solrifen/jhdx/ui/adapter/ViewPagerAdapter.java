/*
 * Splits the home app list into pages of ONEPAGE_APPNUMBER apps. It builds one grid view per page,
 * each with its own HomeGridViewAdapter, and serves those prebuilt views to a ViewPager.
 * setViewPager rebuilds all pages from the current appList, and refreshViewPager reruns it and
 * then notifies. POSITION_NONE makes the pager discard its old pages and call instantiateItem
 * again.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ViewPagerAdapter";
    /**
     * Apps per page. HomeGridViewAdapter also uses it to turn positions on a page into list
     * indexes.
     */
    public static final int ONEPAGE_APPNUMBER = 8;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<HomeAppEntity> appList;
    private List<View> pagerViews = new ArrayList<View>();

    public ViewPagerAdapter(Context context, ArrayList<HomeAppEntity> appList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.appList = appList;
        setViewPager();
    }

    private void setViewPager() {
        pagerViews.clear();
        int pagerViewsCount = getPagerViewsCount();
        for (int i = 0; i < pagerViewsCount; i++) {
            View view = inflater.inflate(R.layout.home_viewpager_gridview, null);
            MyGridView gridView = (MyGridView) view.findViewById(R.id.home_applist_gridview);
            // Each grid gets its page index and the full list size so that it can spot the list's
            // last app.
            HomeGridViewAdapter gridAdapter = new HomeGridViewAdapter(mContext, getGridList(i), i, appList.size());
            gridView.setAdapter(gridAdapter);
            pagerViews.add(view);
        }
    }

    /**
     * Ceiling division: 16 apps give 2 pages and 17 give 3. A null list gives 0.
     */
    private int getPagerViewsCount() {
        int pagerViewsCount = 0;
        if (appList != null) {
            int appNumber = appList.size();
            if (appNumber % ONEPAGE_APPNUMBER == 0) {
                pagerViewsCount = appNumber / ONEPAGE_APPNUMBER;
            } else {
                pagerViewsCount = (appNumber / ONEPAGE_APPNUMBER) + 1;
            }
        }
        return pagerViewsCount;
    }

    /**
     * Returns the slice of appList for one page, with the end clamped to the list size. With 17
     * apps, page 2 covers only index 16, a single app.
     */
    private ArrayList<HomeAppEntity> getGridList(int index) {
        ArrayList<HomeAppEntity> gridList = new ArrayList<HomeAppEntity>();
        int appListBegin = index * ONEPAGE_APPNUMBER;
        int appListEnd = (index + 1) * ONEPAGE_APPNUMBER;

        if (appListEnd > appList.size()) {
            appListEnd = appList.size();
        }
        for (int i = appListBegin; i < appListEnd; i++) {
            gridList.add(appList.get(i));
        }
        return gridList;
    }

    @Override
    public Object instantiateItem(View v, int position) {
        Log.d(TAG, "instantiateItem position --> " + position);
        // Adding a view that already has a parent throws IllegalStateException, so the view is
        // added only when it is not already a child of the pager.
        boolean needAdd = true;
        ViewPager vp = ((ViewPager) v);

        if (vp != null) {
            final int iLen = vp.getChildCount();
            for (int i = 0; i < iLen; i++) {
                if (vp.getChildAt(i) == pagerViews.get(position)) {
                    needAdd = false;
                    break;
                }
            }
        }

        Log.d(TAG, "needAdd: " + needAdd);

        if (needAdd) {
            ((ViewPager) v).addView(pagerViews.get(position));
        }

        return pagerViews.get(position);
    }

    @Override
    public void destroyItem(View v, int position, Object obj) {

        // Removes the key object, which is the page view returned by instantiateItem.
        Log.d(TAG, "destroyItem position --> " + position);
        ((ViewPager) v).removeView((View) obj);
    }


    @Override
    public int getCount() {

        // Uses the same ceiling division as getPagerViewsCount, so the count matches the number of
        // built pages while appList is unchanged.
        int count = 0;
        if (appList != null) {
            int appNumber = appList.size();
            if (appNumber % ONEPAGE_APPNUMBER == 0) {
                count = appNumber / ONEPAGE_APPNUMBER;
            } else {
                count = (appNumber / ONEPAGE_APPNUMBER) + 1;
            }
        }
        return count;
    }

    public void refreshViewPager() {
        // Pages are rebuilt before notifying so that instantiateItem picks up the new views.
        setViewPager();
        notifyDataSetChanged();

    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
