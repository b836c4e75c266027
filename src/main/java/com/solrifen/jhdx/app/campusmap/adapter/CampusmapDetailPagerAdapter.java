package com.solrifen.jhdx.app.campusmap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapDetailImgEntity;
import com.solrifen.jhdx.component.http.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 建筑详情的图片翻页，路径为"-1"时显示默认图片
 */
public class CampusmapDetailPagerAdapter extends PagerAdapter {

	/**
	 * Page views keyed by position; an entry here means the page was already inflated and added to
	 * the pager, so instantiateItem just returns it.
	 */
	private HashMap<Integer, View> imgViewMap = new HashMap<Integer, View>();
	private ArrayList<CampusmapDetailImgEntity> imageList;
	private LayoutInflater inflater;

	/*** 图片异步加载 **/
	private ImageLoader imgLoader;

	/**
	 * ImageLoader.getInstance is a process-wide singleton, so this init configures the instance
	 * that every other user of the loader shares.
	 */
	public CampusmapDetailPagerAdapter(Context context,
			ArrayList<CampusmapDetailImgEntity> imageList) {
		this.imageList = imageList;
		inflater = LayoutInflater.from(context);

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(configuration);
	}

	public void clearHashMap() {
		if (imgViewMap != null) {
			imgViewMap.clear();
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return imageList != null ? imageList.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Only the first request for a position inflates a view and adds it to the container;
		// later requests skip to the cached view below.
		if (!imgViewMap.containsKey(position)) {
			View view = inflater.inflate(R.layout.campusmap_detail_pager_item, null);
			final ImageView imgView = (ImageView) view
					.findViewById(R.id.campusmap_detail_pager_item_img);
			imgViewMap.put(position, view);

			// 没有图片("-1")时只显示默认图片
			imgView.setImageResource(R.drawable.default_loading_pic);
			// For example, "img/a.jpg" is loaded as HEAD_URL + "img/a.jpg", while "-1" skips
			// loading and leaves the default picture showing.
			String path = imageList.get(position).getPath();
			if (!"-1".equals(path)) {
				if (!path.startsWith("http://") && !path.startsWith("https://")) {
					path = HttpHelper.HEAD_URL + path;
				}
				imgLoader.displayImage(path, imgView,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// imgView is captured as final, so the bitmap lands on this page's
								// own ImageView even when several pages load at once.
								imgView.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}
			((ViewPager) container).addView(view);
		}
		return imgViewMap.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are returned as the views themselves, so identity comparison is enough.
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

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager re-request every item after notifyDataSetChanged; with the
		// cache, instantiateItem then hands back the same views unless clearHashMap ran first.
		return POSITION_NONE;
	}
}
