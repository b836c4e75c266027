/*
 * One stop on a bus route, with its name and arrival time as strings, filled by
 * ShuttleRouteActivity.parseStops and read by its list adapter.
 */
package com.solrifen.jhdx.app.bus;

/**
 * 班车线路站点 (ShuttleRouteActivity中的一个站点)
 */
public class ShuttleRouteModel {

	/**
	 * 站点名称
	 */
	private String mStopName;

	/**
	 * 到站时间
	 */
	private String mStopTime;

	public String getStopName() {
		return mStopName;
	}

	public void setStopName(String stopName) {
		this.mStopName = stopName;
	}

	public String getStopTime() {
		return mStopTime;
	}

	public void setStopTime(String stopTime) {
		this.mStopTime = stopTime;
	}
}
