/*
 * Supplies one news_slide_item view for each slide entity, with the count following the list size
 * and zero for a null list. No entity data is bound to the views, and a recycled view is returned
 * unchanged.
 */
package com.solrifen.jhdx.app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.domain.NewsSlideEntity;

import java.util.List;

public class NewsSlideAdapter extends BaseAdapter {
	private Context context;
	private List<NewsSlideEntity> slideList;
	private LayoutInflater inflater;

	public NewsSlideAdapter(Context context, List<NewsSlideEntity> slideList) {
		this.context = context;
		this.slideList = slideList;

		inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is given; nothing that depends on the position
			// is set.
			convertView = inflater.inflate(R.layout.news_slide_item, null);
		}
		return convertView;
	}

	public int getCount() {
		return slideList == null ? 0 : slideList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

}
