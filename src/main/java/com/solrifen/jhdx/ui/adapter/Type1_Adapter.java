/*
 * List adapter that shows each string of its private list as a TextView, reusing the recycled view
 * when one is passed. The row id is simply the position.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * CustomListActivity 第1种列表的适配器（代码中没有数据来源，列表为空）
 */
public class Type1_Adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList = new ArrayList<String>();

	public Type1_Adapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a TextView, because this adapter only creates
		// TextViews.
		if (convertView == null) {
			convertView = new TextView(mContext);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
