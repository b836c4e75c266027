// Stand-in for the Baidu Location SDK: the options of a LocationClient. Only the
// coordinate type changes what this stand-in reports ("gcj02", "bd09ll";
// anything else is left as Android's WGS-84).
package com.baidu.location;

public class LocationClientOption {

	private String mAddrType;
	private String mCoorType = "gcj02";
	private int mScanSpan;
	private boolean mDisableCache;

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		mDisableCache = disable;
	}

	String getCoorType() {
		return mCoorType;
	}
}
