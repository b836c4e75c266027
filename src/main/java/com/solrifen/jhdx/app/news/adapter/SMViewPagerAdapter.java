/*
 * Supplies ViewPager pages for a slide show. Each position is inflated once, cached in imgViewMap,
 * added to the container and returned on later calls. Each page loads its image asynchronously and
 * opens NewsDetailActivity with a slide-detail URL when clicked. The page count is fixed from the
 * list size at construction. getItemPosition reports every page as changed, so the pager asks for
 * pages again after a data change, and clearHashMap makes those requests build fresh views.
 */
package com.solrifen.jhdx.app.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.NewsDetailActivity;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.app.news.domain.NewsSlideEntity;
import com.solrifen.jhdx.component.http.HttpHelper;

import java.util.HashMap;
import java.util.List;

public class SMViewPagerAdapter extends PagerAdapter {

	private static final String TAG = "SMViewPagerAdapter";
	/**
	 * Maps a position to its page view. A position already in this map is returned as it is and
	 * never rebuilt.
	 */
	private HashMap<Integer, View> imgViewMap = new HashMap<Integer, View>();
	private Context context;
	private List<NewsSlideEntity> slideList;
	private LayoutInflater inflater;
	/**
	 * Sized once in the constructor and left null for a null list, which gives a page count of
	 * zero.
	 */
	private View arrView[];

	/*** 图片异步加载 **/
	private ImageLoader imgLoader;

	public SMViewPagerAdapter(Context context,
			List<NewsSlideEntity> slideList) {
		this.context = context;
		this.slideList = slideList;

		inflater = LayoutInflater.from(context);

		// 初始化ImageLoader
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(configuration); // 初始化

		if (slideList != null) {
			arrView = new View[slideList.size()];
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return arrView != null ? arrView.length : 0;
	}

	/**
	 * After clearing, the next instantiateItem for each position inflates a new page and adds it
	 * to the container; views added earlier are not removed here.
	 */
	public void clearHashMap() {
		if (imgViewMap != null) {
			imgViewMap.clear();
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		if (!imgViewMap.containsKey(position)) {
			arrView[position] = inflater.inflate(
					R.layout.news_headerlayout_item, null);

			final ImageView imgView = (ImageView) arrView[position]
					.findViewById(R.id.news_headerlayout_item_img);

			imgViewMap.put(position, arrView[position]);
			Log.d(TAG, "" + slideList.get(position).getImgURL());

			String imgURL = slideList.get(position).getImgURL();
			if (imgURL != null) {
				// Same rule as the list thumbnails: a path without an http or https scheme gets
				// the HttpHelper.HEAD_URL prefix.
				if (!imgURL.startsWith("http://") && !imgURL.startsWith("https://")) {
					imgURL = HttpHelper.HEAD_URL + imgURL;
				}
				// Only completion is handled: the loaded bitmap is set on the page's image view,
				// and start, failure and cancellation do nothing.
				imgLoader.displayImage(imgURL, imgView,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
								imgView.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}
			// The slide is read from slideList at click time, so the list must still hold an entry
			// at this position when the user taps.
			arrView[position].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The slide-detail URL ends with "idSlide=", so slide id 7 yields
					// ...getSlideDetails?idSlide=7.
					String requestURL = NewsContent.REQUEST_HTTP_URL_SLIDE_DETAIL
							+ slideList.get(position).getIdSlide();
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.putExtra("imagePath",
							slideList.get(position).getImgURL());
					intent.putExtra("newsTitle",
							slideList.get(position).getTitle());
					intent.putExtra("url", requestURL);
					context.startActivity(intent);
				}
			});
			((ViewPager) container).addView(arrView[position]);
		}

		// Returns the cached page view itself, which isViewFromObject then matches by identity.
		return imgViewMap.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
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

	/**
	 * POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged and
	 * request it again; a position still in imgViewMap returns its existing view without being
	 * added again.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 使viewpager 不使用缓存
		return POSITION_NONE;
	}

}
