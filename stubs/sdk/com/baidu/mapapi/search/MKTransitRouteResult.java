// Stand-in for the Baidu Map SDK (2.x): the result of a transit route search, a
// list of plans.
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRouteResult {

	private final List<MKTransitRoutePlan> mPlans;

	MKTransitRouteResult(List<MKTransitRoutePlan> plans) {
		mPlans = plans;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
