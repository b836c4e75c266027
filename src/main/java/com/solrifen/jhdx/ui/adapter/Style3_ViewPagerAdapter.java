/*
 * Pages through a list of views built by the caller, one ViewPager page per view. Each page's view
 * is added on instantiate and removed on destroy, and the view itself serves as the page key.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class Style3_ViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "Style3_ViewPagerAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<View> pagerViews = new ArrayList<View>();

    public Style3_ViewPagerAdapter(Context context, ArrayList<View> pagerViews) {
        mContext = context;
        this.pagerViews = pagerViews;
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * Adds the view at this position to the pager and returns that same view as the key that
     * isViewFromObject compares.
     */
    @Override
    public Object instantiateItem(View v, int position) {
        ((ViewPager) v).addView(pagerViews.get(position));
        return pagerViews.get(position);
    }

    @Override
    public void destroyItem(View v, int position, Object obj) {

        Log.d(TAG, "destroyItem position --> " + position);
        ((ViewPager) v).removeView(pagerViews.get(position));
    }


    @Override
    public int getCount() {
        return pagerViews == null ? 0 : pagerViews.size();
    }


    /**
     * Nothing is saved or restored across state changes; saveState returns null.
     */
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

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so changes to
     * pagerViews show up.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }


}
