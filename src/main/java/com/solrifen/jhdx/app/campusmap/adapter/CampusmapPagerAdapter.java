/*
 * Splits the campus map type list into pages of up to ten entries and shows each page as a grid in
 * a ViewPager. The page views are built once, in setViewPager, which the constructor calls; each
 * page gets its own grid adapter fed with its slice of the list. Tapping a cell maps the page
 * index and cell position back to the full list and broadcasts that entry's id. Pages are never
 * removed from the pager, so instantiateItem checks whether a page is already a child before
 * adding it.
 */
package com.solrifen.jhdx.app.campusmap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapTypeEntity;
import com.solrifen.jhdx.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CampusmapPagerAdapter extends PagerAdapter {
	private static final String TAG = "CampusmapPagerAdapter";

	private Context mContext;
	private List<View> pagerViews = new ArrayList<View>();

	private LayoutInflater inflater;
	private List<CampusmapTypeEntity> typeList;

	/**
	 * Page size used for paging, for slicing the list and for mapping clicks back to list
	 * positions.
	 */
	public static final int ONEPAGE_APPNUMBER = 10;

	public CampusmapPagerAdapter(Context context,
			List<CampusmapTypeEntity> typeList) {
		Log.d(TAG, "CampusmapPagerAdapter");
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.typeList = typeList;
		setViewPager();
	}

	public void setViewPager() {
		// Cleared first so a repeat call rebuilds the pages instead of appending duplicates.
		pagerViews.clear();

		final int pagerViewsCount = getPagerViewsCount();
		Log.d(TAG, "setViewPager pagerViewsCount--> " + pagerViewsCount);

		for (int i = 0; i < pagerViewsCount; ++i) {
			View view = inflater.inflate(R.layout.campusmap_viewpager_gridview,
					null);
			final MyGridView gridView = (MyGridView) view
					.findViewById(R.id.campusmap_applist_gridview);
			CampusmapGridViewAdapter gridAdapter = new CampusmapGridViewAdapter(
					mContext, getGridList(i), i, typeList.size());
			gridView.setAdapter(gridAdapter);
			final int index = i;
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// 获取每个应用的id
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int arg2, long arg3) {
					// The full-list position is page times ten plus cell position; for example
					// cell 3 on page 1 reads typeList entry 13.
					String id = typeList.get(index * ONEPAGE_APPNUMBER + arg2).getId();
					// 通过id 将其设为页面的传参
					Log.d(TAG, "onItemClick arg2: " + arg2 + " index: " + index
							+ " id: " + id);
					// The chosen id goes out as a broadcast with the extra "id"; any receiver
					// registered for this action handles it.
					Intent i = new Intent(
							"com.solrifen.jhdx.ui.resetBuildingBR_broadcast_action");
					i.putExtra("id", id);
					mContext.sendBroadcast(i);
				}
			});
			pagerViews.add(view);
		}
	}

	private int getPagerViewsCount() {
		int pagerViewsCount = 0;
		if (null != typeList) {
			int itemNumber = typeList.size();
			// Rounds up so a partial last page still counts: 23 entries give 3 pages, 20 entries
			// give exactly 2.
			pagerViewsCount = itemNumber % ONEPAGE_APPNUMBER == 0 ? itemNumber / ONEPAGE_APPNUMBER
					: itemNumber / ONEPAGE_APPNUMBER + 1;
		}
		return pagerViewsCount;
	}

	private ArrayList<CampusmapTypeEntity> getGridList(int index) {
		ArrayList<CampusmapTypeEntity> gridList = new ArrayList<CampusmapTypeEntity>();
		int appListBegin = index * ONEPAGE_APPNUMBER;
		int appListEnd = (index + 1) * ONEPAGE_APPNUMBER;
		// Clamps the last page; with 23 entries, page 2 runs from 20 to 30, cut back to 23, giving
		// three cells.
		if (appListEnd > typeList.size())
			appListEnd = typeList.size();
		for (int i = appListBegin; i < appListEnd; i++) {
			gridList.add(typeList.get(i));
		}
		return gridList;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged, so
		// it calls instantiateItem again for each page.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (null != typeList) {
			int appNumber = typeList.size();
			// Same rounding-up count as getPagerViewsCount, worked out from the current size of
			// typeList.
			count = appNumber % ONEPAGE_APPNUMBER == 0 ? appNumber / ONEPAGE_APPNUMBER : appNumber / ONEPAGE_APPNUMBER + 1;
		}
		Log.d(TAG, "getCount count--> " + count);
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {

		Log.d(TAG, "instantiateItem position --> " + position);
		// destroyItem does not detach pages, so a page may still be a child of the pager when it
		// is requested again; adding it twice would fail.
		boolean needAdd = true;// 判断父view是否已是其直接子view
		if (container instanceof ViewPager) {
			ViewPager vp = (ViewPager) container;
			if (vp != null) {
				int iLen = vp.getChildCount();
				for (int i = 0; i < iLen; i++) {
					if (vp.getChildAt(i) == pagerViews.get(position)) {
						needAdd = false;
						break;
					}
				}
			}
		}
		if (needAdd) {
			((ViewPager) container).addView(pagerViews.get(position));
		}
		// The page view itself is the key object, which is what isViewFromObject compares against.
		return pagerViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object arg2) {
		// Only logs; the page stays attached to the pager and is reused by instantiateItem.
		Log.d(TAG, "destroyItem position --> " + position);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

}
