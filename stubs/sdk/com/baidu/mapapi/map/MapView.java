// Stand-in for the Baidu Map SDK (2.x): the map view. A plain View (no tiles)
// that keeps its overlays, centre and zoom, draws the overlays with a Web
// Mercator projection of the centre and zoom, and turns a tap into the
// overlays' onTap (the popup on top first).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK's MapView, which renders map tiles, this view draws only its overlays and
 * the popup on a blank background.
 */
public class MapView extends View {

	private static final String KEY_LAT = "com.baidu.mapapi.map.MapView.lat";
	private static final String KEY_LON = "com.baidu.mapapi.map.MapView.lon";
	private static final String KEY_ZOOM = "com.baidu.mapapi.map.MapView.zoom";

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	/** 当前显示的泡泡(PopupOverlay.showPopup设置) */
	PopupOverlay mPopup;
	private boolean mBuiltInZoomControls = true;
	private boolean mPaused;
	private BMapManager mManager;
	private MKMapViewListener mMapViewListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mTapCandidate;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		mOverlays.clear();
		mPopup = null;
		mMapViewListener = null;
		mManager = null;
	}

	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
		invalidate();
	}

	public void onSaveInstanceState(Bundle outState) {
		GeoPoint center = mController.getCenter();
		outState.putInt(KEY_LAT, center.getLatitudeE6());
		outState.putInt(KEY_LON, center.getLongitudeE6());
		outState.putInt(KEY_ZOOM, mController.getZoom());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
			mController.setCenter(new GeoPoint(savedInstanceState.getInt(KEY_LAT), savedInstanceState.getInt(KEY_LON)));
			mController.setZoom(savedInstanceState.getInt(KEY_ZOOM));
		}
	}

	/**
	 * Only the flag is stored here and no zoom buttons ever appear, whereas the SDK adds its zoom
	 * controls to the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	/**
	 * The listener is only kept here and never called, whereas the SDK reports map events to it.
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mManager = manager;
		mMapViewListener = listener;
	}

	/** 世界坐标(像素): Web墨卡托, 每级放大一倍 */
	private static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double lonToX(double lon, double size) {
		return (lon + 180.0) / 360.0 * size;
	}

	private static double latToY(double lat, double size) {
		double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
	}

	/** 经纬度 → 本View中的像素 */
	Point toPixels(GeoPoint pt) {
		double size = worldSize(mController.getZoom());
		GeoPoint c = mController.getCenter();
		double x = lonToX(pt.getLongitudeE6() / 1E6, size) - lonToX(c.getLongitudeE6() / 1E6, size) + getWidth() / 2.0;
		double y = latToY(pt.getLatitudeE6() / 1E6, size) - latToY(c.getLatitudeE6() / 1E6, size) + getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/** 本View中的像素 → 经纬度 */
	GeoPoint fromPixels(float px, float py) {
		double size = worldSize(mController.getZoom());
		GeoPoint c = mController.getCenter();
		double x = lonToX(c.getLongitudeE6() / 1E6, size) + px - getWidth() / 2.0;
		double y = latToY(c.getLatitudeE6() / 1E6, size) + py - getHeight() / 2.0;
		double lon = x / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaused) {
			return;
		}
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this);
		}
		if (mPopup != null) {
			mPopup.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mTapCandidate = true;
			return true;
		// A drag here only cancels the pending tap; unlike the SDK's MapView, it never pans the
		// map, and there is no pinch zoom.
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mTapCandidate = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mTapCandidate && mController.isClickEnabled()) {
				mTapCandidate = false;
				dispatchTap(event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTapCandidate = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private boolean dispatchTap(float x, float y) {
		GeoPoint pt = fromPixels(x, y);
		if (mPopup != null && mPopup.dispatchTap(pt, this)) {
			return true;
		}
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).dispatchTap(pt, this)) {
				return true;
			}
		}
		return false;
	}
}
