// Stand-in for the Baidu Map SDK (2.x): one plan of a driving or walking route
// result, holding its routes.
package com.baidu.mapapi.search;

import java.util.List;

public class MKRoutePlan {

	private final List<MKRoute> mRoutes;

	MKRoutePlan(List<MKRoute> routes) {
		mRoutes = routes;
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}
}
