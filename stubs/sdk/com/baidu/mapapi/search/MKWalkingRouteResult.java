// Stand-in for the Baidu Map SDK (2.x): the result of a walking route search, a
// list of plans.
package com.baidu.mapapi.search;

import java.util.List;

public class MKWalkingRouteResult {

	private final List<MKRoutePlan> mPlans;

	MKWalkingRouteResult(List<MKRoutePlan> plans) {
		mPlans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
