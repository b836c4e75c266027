// Stand-in for the Baidu Map SDK (2.x): route search. With no road data, a
// driving search answers the registered MKSearchListener (on the main thread,
// as the SDK does) with one route straight from the start node to the end node:
// a first step at the start naming both points, the heading and the distance,
// and a last step at the end.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MKSearch {

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;
	private int mDrivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		if (manager == null) {
			return false;
		}
		mListener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		mDrivingPolicy = policy;
		return 0;
	}

	/**
	 * @return 0 发起成功, -1 未初始化或起终点无坐标
	 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener listener = mListener;
		if (listener == null || start == null || end == null || start.pt == null || end.pt == null) {
			return -1;
		}
		final MKRoute route = straightRoute(start.pt, end.pt);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<MKRoute> routes = new ArrayList<MKRoute>();
				routes.add(route);
				List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
				plans.add(new MKRoutePlan(routes));
				listener.onGetDrivingRouteResult(new MKDrivingRouteResult(plans), 0);
			}
		});
		return 0;
	}

	private static MKRoute straightRoute(GeoPoint from, GeoPoint to) {
		long distance = Math.round(DistanceUtil.getDistance(from, to));
		List<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep(from, "从起点" + name(from) + "出发，向" + heading(from, to) + "方向行驶" + distance + "米"));
		steps.add(new MKStep(to, "到达终点" + name(to)));
		return new MKRoute(from, to, steps);
	}

	private static String name(GeoPoint p) {
		return String.format(Locale.US, "(%.6f,%.6f)", p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6);
	}

	/** 起点到终点的方位(八方向) */
	private static String heading(GeoPoint from, GeoPoint to) {
		double lat1 = Math.toRadians(from.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(to.getLatitudeE6() / 1E6);
		double dLon = Math.toRadians((to.getLongitudeE6() - from.getLongitudeE6()) / 1E6);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
	}
}
