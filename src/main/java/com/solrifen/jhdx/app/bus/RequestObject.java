/*
 * Holds the activity that starts a request, the API address and its parameter map, plus fixed
 * answers for progress display and encoding.
 */
package com.solrifen.jhdx.app.bus;

import android.app.Activity;

import java.util.HashMap;

/**
 * 班车请求：发起的界面、地址和参数
 */
public class RequestObject {

	public Activity activity;
	public String uriAPI;
	public HashMap<String, String> requestHashMap;

	public RequestObject(Activity activity, String uriAPI,
			HashMap<String, String> requestHashMap) {
		this.activity = activity;
		this.uriAPI = uriAPI;
		this.requestHashMap = requestHashMap;
	}

	/**
	 * 是否由HttpTask显示等待框(界面自己显示)
	 */
	public boolean isShowProgress() {
		// Fixed at false here and UTF-8 below; a subclass can override either.
		return false;
	}

	public String getEncoding() {
		return "UTF-8";
	}
}
