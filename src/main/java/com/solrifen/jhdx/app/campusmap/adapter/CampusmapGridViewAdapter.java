/*
 * Feeds one page of a campus map grid: each cell shows one type entry's icon and name, taken by
 * position from the list given to the constructor. The pager adapter builds one of these per page
 * and passes it only that page's slice of entries, so positions here are local to the page. No
 * image loading is done; icons come from drawable resource ids.
 */
package com.solrifen.jhdx.app.campusmap.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapTypeEntity;

import java.util.ArrayList;

public class CampusmapGridViewAdapter extends BaseAdapter {
	private static final String TAG = "CampusmapGridViewAdapter";

	private Context mContext;
	private ArrayList<CampusmapTypeEntity> gridList;
	private int girdItemIndex = -1;
	private int appCount = 0;

	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	public CampusmapGridViewAdapter(Context context,
			ArrayList<CampusmapTypeEntity> gridList, int gridItemIndex,
			int appCount) {
		Log.d(TAG, "CampusmapGridViewAdapter");
		this.mContext = context;
		this.gridList = gridList;
		this.girdItemIndex = gridItemIndex;
		this.appCount = appCount;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already has the item layout, so it is only inflated when the grid has
		// nothing to reuse; the icon and text are set every time either way.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.campusmap_viewpager_gridview_item, null);
		}
		ImageView iconIV = (ImageView) convertView
				.findViewById(R.id.campusmap_viewpager_gridview_item_img);
		TextView nameTV = (TextView) convertView
				.findViewById(R.id.campusmap_viewpager_gridview_item_name);

		// getImgIcon is used as a drawable resource id and set as the background, not as the image
		// content.
		iconIV.setBackgroundResource(gridList.get(position).getImgIcon());
		nameTV.setText(gridList.get(position).getName());

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid rather than an exception.
		return null == gridList ? 0 : gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
