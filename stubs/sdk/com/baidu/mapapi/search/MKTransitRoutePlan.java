// Stand-in for the Baidu Map SDK (2.x): one plan of a transit route result,
// holding its routes.
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRoutePlan {

	private final List<MKRoute> mRoutes;

	MKTransitRoutePlan(List<MKRoute> routes) {
		mRoutes = routes;
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}
}
