/*
 * Shows one location on a map: the "x" and "y" intent extras are read as degrees and scaled to
 * millionths, then drawPoint centres the map there and places one marker in a custom itemized
 * overlay. The MapView's pause, resume, state-saving and destroy calls follow the matching
 * activity callbacks. The inner overlay owns a popup that any map tap hides, and it can also stamp
 * wrapped text onto a bitmap.
 */
package com.solrifen.jhdx.app.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.util.MainApplication;

/**
 * 百度地图具体某一个场景
 * 
 */
public class SceneMapActivity extends BasicActivity {
	private static final String TAG = "SceneMapActivity";

	/**
	 * Static, so every instance of this activity shares one reference; findView reassigns it on
	 * each create, and the inner overlay reads it directly.
	 */
	private static MapView mMapView = null;

	private LinearLayout titleCloseLayout;

	private Double x = 0.0, y = 0.0;
	private MapController mMapController = null;
	private OverlayItem mGeo = null;
	private OverlayTest ov;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_map);
		findView();
		try {
			// Scales degrees to GeoPoint's integer units, e.g. "30.25" becomes 30250000.0. The
			// empty catch swallows a missing extra or bad text. If "y" fails after "x" succeeds, x
			// keeps its scaled value while y stays 0.0.
			x = Double.parseDouble(getIntent().getStringExtra("x")) * 1e6;
			y = Double.parseDouble(getIntent().getStringExtra("y")) * 1e6;
		} catch (Exception e) {
		}
		drawPoint();
	}

	private void drawPoint() {
		Drawable geo = this.getResources().getDrawable(R.drawable.pic_here);
		// intValue truncates, so 120.1234567 scaled to 120123456.7 becomes 120123456; x is the
		// first GeoPoint argument and y the second.
		mGeo = new OverlayItem(new GeoPoint(x.intValue(), y.intValue()), "1", "在这儿");
		mGeo.setMarker(geo);
		mMapController = mMapView.getController();
		mMapView.setLongClickable(true);
		mMapView.getController().setZoom(15);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);
		GeoPoint geoPointer = new GeoPoint(x.intValue(), y.intValue());
		mMapController.setCenter(geoPointer);
		// 自定义 maker
		Drawable defaultMarker = this.getResources().getDrawable(R.drawable.pic_here);
		// Clearing first leaves this overlay as the only one on the map.
		mMapView.getOverlays().clear();
		
		
		ov = new OverlayTest(defaultMarker, this,
				mMapView);
		ov.addItem(mGeo);
		// 添加重叠层
		mMapView.getOverlays().add(ov);
		// 刷新地图
		mMapView.refresh();
		// 注册地图消息响应
		mMapView.regMapViewListener(MainApplication.getInstance().mBMapManager,
				null);
	}

	public void initData() {
		MainApplication app = (MainApplication) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager
					.init("YOUR_BAIDU_MAP_KEY", new MainApplication.MyGeneralListener());
		}
	}

	private void findView() {
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		titleCloseLayout = (LinearLayout) findViewById(R.id.scene_map_closebtn);
		titleCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed before the activity's own callbacks, and destroyed
		// before super.onDestroy, so it follows the activity's lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish, so no enter animation plays and this screen slides down on
		// exit.
		overridePendingTransition(0, R.anim.slide_down_out);
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁MapView
		 */
		mMapView.destroy();
		super.onDestroy();
	}
	
	class OverlayTest extends ItemizedOverlay<OverlayItem> {
		private Context mContext = null;
		// 泡泡
		public PopupOverlay pop = null;

		/**
		 * 
		 * @param marker
		 *            overly的Marker
		 * @param context
		 *            应用环境上下文(如Activity)
		 * @param view
		 *            通过此创建的MapView
		 */
		public OverlayTest(Drawable marker, Context context, MapView view) {
			super(marker, view);
			this.mContext = context;

			// The popup is built on the activity's shared mMapView, not on the view passed to this
			// constructor; its click callback does nothing.
			pop = new PopupOverlay(mMapView, new PopupClickListener() {
				@Override
				public void onClickedPopup(int arg0) {
				}
			});

		}

		@Override
		protected boolean onTap(int index) {
			// Returning false reports a marker tap as not handled.
			return false;
		}

		/**
		 * Returns a mutable ARGB_8888 copy of bmp with the text drawn over it in white, 20-pixel,
		 * antialiased type; only the copy gets the canvas.
		 */
		public Bitmap getNewBitMap(String text, Bitmap bmp) {
			// 此处将目标位图复制到了newBitmap，并设置为可编辑
			Bitmap newBitmap = Bitmap.createBitmap(bmp).copy(
					Bitmap.Config.ARGB_8888, true);
			// 创建画布
			Canvas canvas = new Canvas(newBitmap);
			// 将目标位图画在画布上
			canvas.drawBitmap(bmp, 0, 0, null);
			// 实例化画笔
			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			// 设置画笔颜色
			textPaint.setColor(Color.WHITE);
			// 设置字体尺寸
			textPaint.setTextSize(20.0f);
			// Wraps text to the bitmap width minus 8, e.g. 192 for a 200-pixel bitmap, with line
			// spacing at half the normal multiplier; the translate below shifts the block 15 right
			// and 12 down.
			StaticLayout sl = new StaticLayout(text, textPaint,
					newBitmap.getWidth() - 8, Layout.Alignment.ALIGN_NORMAL, 0.5f,
					0.0f, true);
			// 将画笔应用画布上，注意该方法绘制完，文本自动换行
			canvas.translate(15, 12);
			sl.draw(canvas);
			return newBitmap;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 在此处理MapView的点击事件，隐藏泡泡
			if (pop != null) {
				// Any tap on the map first hides the popup; the false return then reports the tap
				// as not consumed.
				pop.hidePop();
			}
			super.onTap(pt, mapView);
			return false;
		}

	}

}
