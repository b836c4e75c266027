/*
 * Adapter over a private list of photo strings that returns an ImageView per position, creating
 * one only when no recycled view is passed. It uses the position as the row id.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 照片墙适配器（代码中没有照片数据来源，列表为空）
 */
public class WaterfallAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mPhotoList = new ArrayList<String>();

	public WaterfallAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(mContext);
		}
		return convertView;
	}
}
