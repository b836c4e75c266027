// Stand-in for the Baidu Map SDK (2.x): the layer that draws a route found by
// MKSearch as a line from its start through its steps to its end.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteOverlay extends Overlay {

	private MKRoute mRoute;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Activity activity, MapView mapView) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xcc3b7dd8);
		mPaint.setStrokeWidth(6 * activity.getResources().getDisplayMetrics().density);
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mRoute == null || mRoute.getStart() == null) {
			return;
		}
		Path path = new Path();
		Point p = mapView.toPixels(mRoute.getStart());
		path.moveTo(p.x, p.y);
		for (int i = 0; i < mRoute.getNumSteps(); i++) {
			GeoPoint stepPoint = mRoute.getStep(i).getPoint();
			if (stepPoint != null) {
				p = mapView.toPixels(stepPoint);
				path.lineTo(p.x, p.y);
			}
		}
		if (mRoute.getEnd() != null) {
			p = mapView.toPixels(mRoute.getEnd());
			path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, mPaint);
	}
}
