// Stand-in for the Baidu Map SDK (2.x): a layer of markers. It keeps the live
// item list (getAllItem), draws each item's marker (or the default one) with
// its bottom centre on the point, and turns a map tap on a marker into onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	/** 点击区域的最小边长(dp) */
	private static final int MIN_TOUCH_DP = 32;

	private final Drawable mDefaultMarker;
	private final MapView mMapView;
	private final ArrayList<T> mItems = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(List<T> items) {
		mItems.addAll(items);
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	public boolean removeAll() {
		mItems.clear();
		return true;
	}

	public ArrayList<T> getAllItem() {
		return mItems;
	}

	/** 点击了第index个item */
	protected boolean onTap(int index) {
		return false;
	}

	/** 地图被点击: 命中某个item时交给onTap(index) */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		int index = hitTest(pt, mapView != null ? mapView : mMapView);
		if (index < 0) {
			return false;
		}
		return onTap(index);
	}

	@Override
	boolean dispatchTap(GeoPoint pt, MapView mapView) {
		return onTap(pt, mapView);
	}

	private Drawable markerOf(T item) {
		return item.getMarker() != null ? item.getMarker() : mDefaultMarker;
	}

	/** 返回被点中的最上层item的下标, 没有则-1 */
	private int hitTest(GeoPoint pt, MapView mapView) {
		Point tap = mapView.toPixels(pt);
		int minSize = (int) (MIN_TOUCH_DP * mapView.getResources().getDisplayMetrics().density);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			T item = mItems.get(i);
			Point p = mapView.toPixels(item.getPoint());
			Drawable marker = markerOf(item);
			int w = Math.max(minSize, marker != null ? marker.getIntrinsicWidth() : 0);
			int h = Math.max(minSize, marker != null ? marker.getIntrinsicHeight() : 0);
			if (tap.x >= p.x - w / 2 && tap.x <= p.x + w / 2 && tap.y >= p.y - h && tap.y <= p.y) {
				return i;
			}
		}
		return -1;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (T item : mItems) {
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			Point p = mapView.toPixels(item.getPoint());
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
			marker.draw(canvas);
		}
	}
}
