// Stand-in for the Baidu Map SDK (2.x): a route from a start to an end point,
// made of steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKRoute {

	private final GeoPoint mStart;
	private final GeoPoint mEnd;
	private final List<MKStep> mSteps;

	MKRoute(GeoPoint start, GeoPoint end, List<MKStep> steps) {
		mStart = start;
		mEnd = end;
		mSteps = steps;
	}

	public GeoPoint getStart() {
		return mStart;
	}

	public GeoPoint getEnd() {
		return mEnd;
	}

	public int getNumSteps() {
		return mSteps.size();
	}

	public MKStep getStep(int index) {
		return mSteps.get(index);
	}
}
