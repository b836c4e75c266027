/*
 * Bundles what one HTTP request needs: the context, the API address and the parameter map, all
 * public fields filled by the constructor.
 */
package com.solrifen.jhdx.component.http;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次请求：上下文、地址和参数
 */
public class RequestObject {

	public Context mContext;
	public String uriAPI;
	public HashMap<String, String> requestHashMap;

	public RequestObject(Context context, String uriAPI,
			HashMap<String, String> requestHashMap) {
		this.mContext = context;
		this.uriAPI = uriAPI;
		this.requestHashMap = requestHashMap;
	}
}
