// Stand-in for the Baidu Map SDK (2.x): the "my location" layer. It draws a dot
// at the position given with setData (BD-09 latitude/longitude).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private LocationData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
		mPaint.setColor(0xff3b7dd8);
	}

	public void setData(LocationData data) {
		mData = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mData == null) {
			return;
		}
		Point p = mapView.toPixels(new GeoPoint((int) (mData.latitude * 1E6), (int) (mData.longitude * 1E6)));
		canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, mPaint);
	}
}
