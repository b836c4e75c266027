/*
 * Builds GET request URLs for the shuttle bus endpoints and sends each one through a new HttpTask,
 * wrapped in a RequestObject with the calling activity and an empty parameter map. The URL fields
 * are static and are built from HttpHelper.HEAD_URL once, when the class loads. If HEAD_URL
 * changes later, resetHttpUrl has to run, or requests keep the old prefix. The integer passed to
 * start tags each request, for example 700 for bus details.
 */
package com.solrifen.jhdx.app.bus;

import android.app.Activity;
import android.util.Log;

import com.solrifen.jhdx.component.http.HttpHelper;

import java.util.HashMap;

public class BusHttpHelper {

	/**网络请求URL地址前缀**/
	public static String ROOT_URL = HttpHelper.HEAD_URL;
	
	/**网络请求标识**/
	public static final int REQUEST_GET_BAIDUMAP_POINT = 600;//百度地图经纬度转换
	public static final int REQUEST_GET_BUS_DETAILS = 700;//班车 详情
	public static final int REQUEST_GET_BUS_TIMELIST = 800;//班车 时间表
	
	/**网络请求URL**/
	//班车首页URL
	private static String url_busHome = ROOT_URL + "sid/busService/vid/index?time=";
	//班车首页发车时间URL
	private static String url_busHome_timelist = ROOT_URL + "sid/busService/vid/getTimes?idBus=";
	//班车详情URL
	private static String url_busDetails = ROOT_URL + "sid/busService/vid/getbusStop?idBus=";
	
	/**
	 * This URL has no query part, so getCarshowData sends it unchanged.
	 */
	private static String url_carshow = ROOT_URL + "sid/busService/vid/getBusGuide";
	
	public static  void getBusHomeInfo(Activity activity, String time){
		HashMap<String, String> parametersMap=new HashMap<String, String>();
		String urlString = url_busHome + time;
		RequestObject object=new RequestObject(activity,urlString,parametersMap);
		// The request is tagged with code 1, as in getCarshowData, rather than one of the named
		// constants.
		new HttpTask().start(object, 1, HttpTask.REQUEST_TYPE_GET);
	}
	
	public static  void getBusHomeTimelist(Activity activity, String busId){
		HashMap<String, String> parametersMap=new HashMap<String, String>();
		String urlString = url_busHome_timelist + busId;
		RequestObject object=new RequestObject(activity,urlString,parametersMap);
		new HttpTask().start(object, REQUEST_GET_BUS_TIMELIST, HttpTask.REQUEST_TYPE_GET);
	}
	
	public static void getBusDetailsInfo(Activity activity,String busid,String startTime ){
		HashMap<String, String> parametersMap=new HashMap<String, String>();
		String urlString;
		urlString= url_busDetails + busid;
		// A null startTime leaves out the staTime parameter. For example, busid "12" with
		// startTime "08:00" appends "12&staTime=08:00" after idBus=.
		if(startTime!=null){
			urlString = urlString + "&staTime="+startTime;
		}
				
		Log.d("getBusDetailsInfo", urlString);
		RequestObject object=new RequestObject(activity,urlString,parametersMap);
		new HttpTask().start(object, REQUEST_GET_BUS_DETAILS, HttpTask.REQUEST_TYPE_GET);		
	}
	
	/**
	 * 获取百度地图经纬度
	 * @param activity
	 * @param x
	 * @param y
	 */
	public static void getBaiduMapXY(Activity activity,String x,String y){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String urlString = "";
		// This request goes to an external Baidu service and not to ROOT_URL, so resetHttpUrl has
		// no effect on it.
		urlString = "http://api.map.baidu.com/ag/coord/convert?from=2&to=4&x="+x+"&y="+y;
		RequestObject object = new RequestObject(activity, urlString, paramsMap);
		new HttpTask().start(object, REQUEST_GET_BAIDUMAP_POINT, HttpTask.REQUEST_TYPE_GET);
	}
	
	public static  void getCarshowData(Activity activity){
		HashMap<String, String> parametersMap=new HashMap<String, String>();
		String urlString = url_carshow;
		RequestObject object=new RequestObject(activity,urlString,parametersMap);
		new HttpTask().start(object, 1, HttpTask.REQUEST_TYPE_GET);		
	}
	
	/**
	 * Rebuilds every URL field from the current HEAD_URL, because they were concatenated only
	 * once.
	 */
	public static void resetHttpUrl(){
		ROOT_URL = HttpHelper.HEAD_URL;
		url_busHome =  ROOT_URL + "sid/busService/vid/index?time=";
		url_busDetails = ROOT_URL + "sid/busService/vid/getbusStop?idBus=";
		url_carshow = ROOT_URL + "sid/busService/vid/getBusGuide";
		url_busHome_timelist = ROOT_URL + "sid/busService/vid/getTimes?idBus=";
	}
}
