// Stand-in for the Baidu Map SDK (2.x): base type of the layers kept in
// MapView.getOverlays(). Each layer draws itself and may take a tap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {

	/** 在地图上绘制本图层 */
	abstract void draw(Canvas canvas, MapView mapView);

	/** 地图被点击; 返回true表示本图层处理了点击 */
	boolean dispatchTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
