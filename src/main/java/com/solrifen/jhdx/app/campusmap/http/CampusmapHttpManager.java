/*
 * Sends the campus-map GET requests through one shared manager instance. Each method wraps a URL
 * in a RequestObject with no parameters and starts a new HttpTask tagged with its own request
 * code, handing the reply to the listener the caller gives. The search and detail methods build
 * their URLs from CampusmapHttpHelper; the others take a full URL from the caller.
 */
package com.solrifen.jhdx.app.campusmap.http;

import android.content.Context;

import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.util.ShareprefenceUtil;

/**
 * 校园地图服务管理
 */
public class CampusmapHttpManager {
	
	// 调试标记
	private static final String TAG = "CampusmapHttpManager";

	// 请求标识
	private static final int REQUEST_CAMPUSMAP = 7001;
	private static final int REQUEST_SCHOOLAREA = 7002;
	private static final int REQUEST_SCHOOLAREA_SERACH = 7003;
	private static final int REQUEST_SCHOOLAREA_DETAIL = 7004;
	private static final int REQUEST_JS_ROUTEMAP = 7005;
	
	// 上下文句柄
	private Context mContext;

	// 单例模式
	private static CampusmapHttpManager sInstance;

	/**
	 * 获得校园地图服务管理实例。
	 * 
	 * @param context
	 *            上下文句柄
	 * @return 返回校园地图服务管理实例
	 */
	public static CampusmapHttpManager getInstance(Context context) {
		// Only the context from the first call is kept; later calls return that instance and
		// ignore their argument.
		if (sInstance == null) {
			sInstance = new CampusmapHttpManager(context);
		}
		return sInstance;
	}

	/**
	 * 私有构造
	 * 
	 * @param context
	 *            上下文句柄
	 */
	private CampusmapHttpManager(Context context) {
		mContext = context;
	}
	
	public void getCampusmap(Context context,String requestURL,IHttpResponseListener iHttpResListener) {
		RequestObject obj = new RequestObject(context, requestURL, null);
		new HttpTask().start(obj, REQUEST_CAMPUSMAP,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}
	
	public void getSchoolArea(String requestURL,Context context,IHttpResponseListener iHttpResListener) {
		RequestObject obj = new RequestObject(context, requestURL, null);
		new HttpTask().start(obj, REQUEST_SCHOOLAREA,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}
	
	
	/**
	 * searchStr is appended as given, and the campus id comes from shared preferences read through
	 * the stored mContext, not the context argument; e.g. "lib" gives SCHOOLAREA_SEARCH_URL +
	 * "lib&campusId=" + that id.
	 */
	public void getSchoolAreaSearch(String searchStr,Context context,IHttpResponseListener iHttpResListener) {
		
		RequestObject obj = new RequestObject(context, 
				CampusmapHttpHelper.SCHOOLAREA_SEARCH_URL+searchStr+"&campusId=" +
				ShareprefenceUtil.getCapusmap_areaID(mContext), null);
		new HttpTask().start(obj, REQUEST_SCHOOLAREA_SERACH,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}
	
	/**
	 * The details URL already ends in "id=", so only the value is appended.
	 */
	public void getSchoolAreaDetail(String id,Context context,IHttpResponseListener iHttpResListener) {
		
		RequestObject obj = new RequestObject(context, CampusmapHttpHelper.SCHOOLAREA_DETAIL_URL+id, null);
		new HttpTask().start(obj, REQUEST_SCHOOLAREA_DETAIL,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}
	
	public void getJSRouteMap(String requestURL,Context context,IHttpResponseListener iHttpResListener) {
		RequestObject obj = new RequestObject(context, requestURL, null);
		new HttpTask().start(obj, REQUEST_JS_ROUTEMAP,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}
}
