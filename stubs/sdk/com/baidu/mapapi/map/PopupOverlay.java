// Stand-in for the Baidu Map SDK (2.x): the "popup" bubble. showPopup shows the
// bitmap centred above the point (raised by yOffset pixels) on the MapView;
// a tap on the bitmap calls the PopupClickListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mMapView;
	private final PopupClickListener mListener;
	private Bitmap mBitmap;
	private GeoPoint mPoint;
	private int mYOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		mBitmap = bitmap;
		mPoint = point;
		mYOffset = yOffset;
		mMapView.mPopup = this;
		mMapView.refresh();
	}

	public void hidePop() {
		if (mMapView.mPopup == this) {
			mMapView.mPopup = null;
			mMapView.refresh();
		}
		mBitmap = null;
		mPoint = null;
	}

	private boolean isShowing() {
		return mBitmap != null && !mBitmap.isRecycled() && mPoint != null;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (!isShowing()) {
			return;
		}
		Point p = mapView.toPixels(mPoint);
		canvas.drawBitmap(mBitmap, p.x - mBitmap.getWidth() / 2, p.y - mYOffset - mBitmap.getHeight(), null);
	}

	@Override
	boolean dispatchTap(GeoPoint pt, MapView mapView) {
		if (!isShowing()) {
			return false;
		}
		Point tap = mapView.toPixels(pt);
		Point p = mapView.toPixels(mPoint);
		int left = p.x - mBitmap.getWidth() / 2;
		int bottom = p.y - mYOffset;
		if (tap.x >= left && tap.x <= left + mBitmap.getWidth() && tap.y >= bottom - mBitmap.getHeight() && tap.y <= bottom) {
			if (mListener != null) {
				mListener.onClickedPopup(0);
			}
			return true;
		}
		return false;
	}
}
