// Stand-in for the Baidu Map SDK (2.x): controls the centre, the zoom level
// (3..19) and whether the MapView answers taps.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 19;

	private final MapView mMapView;
	/** SDK默认的地图中心(北京)和级别 */
	private GeoPoint mCenter = new GeoPoint(39945000, 116404000);
	private int mZoom = 12;
	private boolean mClickEnabled = true;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mMapView.refresh();
		return mZoom;
	}

	/**
	 * Jumps at once here, unlike Baidu's animated move.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mCenter = point;
			mMapView.refresh();
		}
	}

	public void enableClick(boolean enable) {
		mClickEnabled = enable;
	}

	GeoPoint getCenter() {
		return mCenter;
	}

	int getZoom() {
		return mZoom;
	}

	boolean isClickEnabled() {
		return mClickEnabled;
	}
}
