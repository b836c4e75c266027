/*
 * Binds a list of SceneCameraImgEntity items to rows of the scene_hotimg_adapter layout. The
 * constructor sets up the shared ImageLoader singleton with caching options and fixes the picture
 * width at three quarters of the given screen width. getView reuses a recycled row and shows the
 * huangguan marker and the highlighted date only on row 0. It loads the avatar and the full
 * picture asynchronously from paths joined to HttpHelper.HEAD_URL.
 */
package com.solrifen.jhdx.app.scene.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.jhdx.component.http.HttpHelper;

import java.util.List;

public class Scene_HotimgAdapter extends BaseAdapter {

	private static final String TAG = "Scene_HotimgAdapter";
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private List<SceneCameraImgEntity> sciList;
	/**
	 * Width in pixels the picture is fitted to; getView divides each image's width by it to get
	 * the row height.
	 */
	private float itemWidth;
	private int screenWidth;
	
	public Scene_HotimgAdapter(Context context, List<SceneCameraImgEntity> sciList, int screenWidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// 图片异步加载配置
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
				.Builder(context)
				.build();
		this.imgLoader = ImageLoader.getInstance();
		this.imgLoader.init(configuration);
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		this.sciList = sciList;
		this.screenWidth = screenWidth;
		// Computed in float so the three quarters is not truncated: a 1080-pixel screen gives
		// 810.0.
		this.itemWidth = this.screenWidth * 3F / 4F;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return this.sciList == null ? 0 : this.sciList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.scene_hotimg_adapter, null);
		}
		ImageView huangguanIV = (ImageView) convertView.findViewById(R.id.scene_hotimg_adapter_huangguan);
		ImageView headerIV = (ImageView) convertView.findViewById(R.id.scene_hotimg_adapter_header);
		ImageView photoIV = (ImageView) convertView.findViewById(R.id.scene_hotimg_adapter_photo);
		TextView dateTV = (TextView) convertView.findViewById(R.id.scene_hotimg_adapter_date);
		TextView zanTV = (TextView) convertView.findViewById(R.id.scene_hotimg_adapter_zannumber);
		if (position == 0) {
			huangguanIV.setVisibility(View.VISIBLE);
		} else {
			huangguanIV.setVisibility(View.INVISIBLE);
		}
		SceneCameraImgEntity sciEntity = this.sciList.get(position);
		String headerURL = sciEntity.getUserPhoto();
		// The row may be recycled, so any pending avatar load for this view is cancelled and the
		// old avatar cleared before a new one starts.
		this.imgLoader.cancelDisplayTask(headerIV);
		headerIV.setImageDrawable(null);
		// Only a non-empty path is joined to HEAD_URL and loaded; an empty one leaves the avatar
		// blank.
		if (headerURL != null && headerURL.length() > 0) {
			headerURL = HttpHelper.HEAD_URL + headerURL;
			Log.d(TAG, headerURL);
			this.imgLoader.displayImage(headerURL, headerIV, new DisplayImageOptions.Builder().showStubImage(R.drawable.scene_hot).build());
		}
		int width = sciEntity.getWidth();
		int height = sciEntity.getHeight();
		// Sizes the picture to keep the image's aspect ratio at itemWidth. With itemWidth 810, a
		// 1620x1200 image gives scale 2.0 and a height of 600. Unless both sizes are positive, the
		// view keeps its current layout params.
		if (width > 0 && height > 0) {
			float scale = width / itemWidth;
			int imgHeight = (int) (height / scale);
			LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					imgHeight);
			photoIV.setLayoutParams(imgLP);
		}
		// Placeholder shown until the picture loads, replacing whatever the recycled row showed.
		photoIV.setImageResource(R.drawable.default_loading_pic);
		String thumbURL = sciEntity.getUrl();
		if (thumbURL != null && thumbURL.length() > 0) {
			thumbURL = HttpHelper.HEAD_URL + thumbURL;
			this.imgLoader.displayImage(thumbURL, photoIV, options);
		}
		String date = sciEntity.getTimeCreate();
		if (date != null) {
			dateTV.setText(date);
			if (position == 0) {
				dateTV.setTextColor(0xFFFF5400);
			} else {
				dateTV.setTextColor(0xFF494949);
			}
		}
		String zan = sciEntity.getZan();
		if (zan != null) {
			zanTV.setText(zan);
		}
		return convertView;
	}

}
