/*
 * Wraps the location client: the constructor registers the listener and sets options once, and
 * start, stop and requestLocation just forward to the client.
 */
package com.solrifen.jhdx.commom.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的简单封装（bd09ll 坐标）
 */
public class Locaticon {

	private LocationClient mLocationClient;

	public Locaticon(Context context, LocationListener listener) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
		// The options are applied in the constructor, before any start, so the first fix already
		// uses them.
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	/** 开始定位 */
	public void start() {
		mLocationClient.start();
	}

	/** 停止定位 */
	public void stop() {
		mLocationClient.stop();
	}

	/** 再请求一次位置 */
	public void requestLocation() {
		mLocationClient.requestLocation();
	}
}
