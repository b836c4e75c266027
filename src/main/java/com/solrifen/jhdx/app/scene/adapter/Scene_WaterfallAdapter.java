/*
 * Binds SceneCameraImgEntity items to cells of the scene_waterfall_adapter layout, with each
 * picture sized to a third of the screen width. The type passed to the constructor picks the
 * caption: 1 shows the creation time and highlights row 0, while any other value shows the zan
 * count instead. Thumbnails load asynchronously through the shared ImageLoader from paths joined
 * to HttpHelper.HEAD_URL, with memory and disk caching.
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

public class Scene_WaterfallAdapter extends BaseAdapter {

	private static final String TAG = "Scene_WaterfallAdapter";
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private List<SceneCameraImgEntity> sciList;
	private float itemWidth;
	private int screenWidth;
	/**
	 * Caption mode: 1 for the time caption, anything else for the zan caption.
	 */
	private int type;
	
	public Scene_WaterfallAdapter(Context context, List<SceneCameraImgEntity> sciList, int screenWidth, int type) {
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
		// A 1080-pixel screen gives a cell width of 360.0.
		this.itemWidth = this.screenWidth / 3F;
		this.type = type;
	}
	
	@Override
	public int getCount() {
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
			convertView = this.inflater.inflate(R.layout.scene_waterfall_adapter, null);
		}
		LinearLayout timeLayout = (LinearLayout) convertView.findViewById(R.id.scene_waterfall_adapter_timelayout);
		LinearLayout zanLayout = (LinearLayout) convertView.findViewById(R.id.scene_waterfall_adapter_zanlayout);
		TextView zanTV = (TextView) convertView.findViewById(R.id.scene_waterfall_adapter_zannumber);
		ImageView imgView = (ImageView) convertView.findViewById(R.id.scene_waterfall_adapter_img);
		TextView timeTV = (TextView) convertView.findViewById(R.id.scene_waterfall_adapter_time);
		SceneCameraImgEntity sciEntity = this.sciList.get(position);
		// The visibility of both caption layouts is set on every call, so the result does not
		// depend on the defaults in the layout XML.
		if (this.type == 1) {
			// 最新的图片
			timeLayout.setVisibility(View.VISIBLE);
			zanLayout.setVisibility(View.GONE);
			String time = sciEntity.getTimeCreate();
			// A missing time becomes an empty string, so a recycled cell does not keep the
			// previous item's text.
			if (time == null)
				time = "";
			timeTV.setText(time);
			if (position == 0) {
				timeTV.setTextColor(0xFFFF5400);
			} else {
				timeTV.setTextColor(0xFF494949);
			}
		} else {
			// 热门的图片
			timeLayout.setVisibility(View.GONE);
			zanLayout.setVisibility(View.VISIBLE);
			String zan = sciEntity.getZan();
			// As with the time, null is shown as empty text.
			if (zan == null)
				zan = "";
			zanTV.setText(zan);
		}
		int width = sciEntity.getWidth();
		int height = sciEntity.getHeight();
		Log.d(TAG, "width: " + width);
		Log.d(TAG, "height: " + height);
		// Keeps the aspect ratio at a width of itemWidth. With 360, a 720x960 image gives scale
		// 2.0 and a height of 480. If either size is 0, which the parser yields when the field is
		// absent, the cell keeps its current height.
		if (width > 0 && height > 0) {
			float scale = width / itemWidth;
			int imgHeight = (int) (height / scale);
			Log.d(TAG, "scale: " + scale);
			Log.d(TAG, "imgHeight: " + imgHeight);
			LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					imgHeight);
			imgView.setLayoutParams(imgLP);
		}
		imgView.setImageResource(R.drawable.default_loading_pic);
		// Only the thumbnail path is used here, not the full url field.
		String picURL = sciEntity.getThumbUrl();
		if (picURL != null && picURL.length() > 0) {
			picURL = HttpHelper.HEAD_URL + picURL;
			this.imgLoader.displayImage(picURL, imgView, this.options);
		}
		return convertView;
	}

}
