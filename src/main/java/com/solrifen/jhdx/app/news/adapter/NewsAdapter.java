/*
 * Binds a list of news entities to list rows, picking one row style for the whole adapter: when
 * the selected menu index is 0, rows show title, description, source, date and a thumbnail;
 * otherwise they show only title and date. Both row binders read the entity at the row position,
 * show blank text for missing fields, and set a click handler that opens NewsDetailActivity. The
 * handler passes the image path, the title and a detail URL built from the news id. Thumbnails
 * load asynchronously through the ImageLoader singleton, which the constructor initialises.
 */
package com.solrifen.jhdx.app.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.NewsDetailActivity;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.app.news.domain.NewsContentEntity;
import com.solrifen.jhdx.component.http.HttpHelper;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private List<NewsContentEntity> newsContentList;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction, so every recycled convertView comes from the same layout that getView
	 * would inflate for new rows.
	 */
	private int selectedMenuIndex;
	private String TAG = "NewsAdapter";
	/**
	 * 图片的异步加载
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imgLoader;

	public NewsAdapter(Context context, List<NewsContentEntity> newsContentList,
			int selectedMenuIndex) {
		this.context = context;
		this.newsContentList = newsContentList;

		inflater = LayoutInflater.from(context);

		// 初始化ImageLoader
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		// ImageLoader.getInstance returns one process-wide loader; SMViewPagerAdapter also calls
		// init on this same instance.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(configuration); // 初始化

		// Memory and disk caching let a row that scrolls back into view reuse its loaded thumbnail
		// instead of downloading it again.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		this.selectedMenuIndex = selectedMenuIndex;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout choice depends only on the adapter-wide index, never on the row position.
		if (selectedMenuIndex == 0) {
			if (convertView == null) {
				// A new row is inflated only when the list has no recycled view to offer; a
				// recycled view is rebound as it is.
				convertView = inflater.inflate(R.layout.type2_adapter, null);
			}
			getSlideView(convertView, position);

		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_noslide_adapter,
						null);
			}
			getNoSlideView(convertView, position);
		}
		return convertView;
	}

	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return newsContentList == null ? 0 : newsContentList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * @函数功能: listView 中带有幻灯片时的数据格式
	 * @处理过程: 1.设置slideView中的各个控件 2.给convertView 添加响应事件，对其进行页面跳转
	 */
	private void getSlideView(View convertView,final int position) {

		// Child views are looked up again on every bind, because no view holder is kept on the
		// row.
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.type2_adapter_content);
		TextView tv_date = (TextView) convertView
				.findViewById(R.id.type2_adapter_date);
		TextView tv_from = (TextView) convertView
				.findViewById(R.id.type2_adapter_from);
		ImageView img = (ImageView) convertView
				.findViewById(R.id.type2_adapter_img);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.type2_adapter_title);

		final NewsContentEntity newsContentEntity = newsContentList
				.get(position);
		// Appending "" makes a null title show as the text "null" rather than passing null to
		// setText.
		tv_title.setText(newsContentEntity.getTitleNews() + "");

		String content = newsContentEntity.getDescNews();
		// Null, empty and the literal text "null" all count as missing and show as blank; a
		// description stored as "null" displays nothing. The source and date below follow the same
		// rule.
		if (content == null || content.equals("") || content.equals("null")) {
			tv_content.setText("");
		} else {
			tv_content.setText(content);
		}

		String from = newsContentEntity.getFrom();
		if (from == null || from.equals("") || from.equals("null")) {
			tv_from.setText("");
		} else {
			tv_from.setText(from);
		}

		String date = newsContentEntity.getTime();
		if (date == null || date.equals("") || date.equals("null")) {
			tv_date.setText("");
		} else {
			tv_date.setText(date);
		}

		String imgPath = newsContentEntity.getImagePath();
		Log.d(TAG, "imgPath: " + imgPath);
		// With no image path, the bundled default picture is shown and nothing is loaded.
		if (imgPath == null || imgPath.equals("")) {
			img.setImageResource(R.drawable.news_list_img_default);
		} else {
			/** 使用UniversalImageLoader */
			if (imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
				imgLoader.displayImage(imgPath, img, options);
			} else {
				imgLoader.displayImage(HttpHelper.HEAD_URL + imgPath, img,
						options);
			}
		}

		// A new listener is set on every bind and replaces the previous one, so a recycled row
		// opens the entity it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				// The detail URL constant ends with "idNews=", so a news id of 42 yields
				// ...newsDetail?idNews=42.
				String requestURL = NewsContent.REQUEST_HTTP_URL_NEWS_DETAIL
						+ newsContentEntity.getIdNews();
                
				// The raw stored image path is passed, without the HEAD_URL prefix that the
				// thumbnail load may add.
				intent.putExtra("imagePath", newsContentEntity.getImagePath());
				intent.putExtra("newsTitle", newsContentEntity.getTitleNews());
				intent.putExtra("url", requestURL);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * @函数功能: listView中没有幻灯片时的数据格式
	 * @处理过程: 1.设置各个控件显示的内容 2.给convertView_设置响应事件，对其进行页面跳转
	 */
	private void getNoSlideView(View convertView, final int position) {
		// This row style shows only the date and the title, so the entity's description, source
		// and image are not displayed.
		TextView tv_date = (TextView) convertView
				.findViewById(R.id.news_noslide_adapter_date);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.news_noslide_adapter_title);
		final NewsContentEntity newsContentEntity = newsContentList
				.get(position);

		tv_title.setText(newsContentEntity.getTitleNews() + "");

		String date = newsContentEntity.getTime();
		// Uses the same blanking rule as the slide rows: null, empty or "null" shows nothing.
		if (date == null || date.equals("") || date.equals("null")) {
			tv_date.setText("");
		} else {
			tv_date.setText(date);
		}

		// Sends the same three extras as the slide rows, so the detail screen gets the same data
		// whichever layout the list uses.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				String requestURL = NewsContent.REQUEST_HTTP_URL_NEWS_DETAIL
						+ newsContentEntity.getIdNews();
				intent.putExtra("imagePath", newsContentEntity.getImagePath());
				intent.putExtra("newsTitle", newsContentEntity.getTitleNews());
				intent.putExtra("url", requestURL);
				context.startActivity(intent);
			}
		});

	}

}
