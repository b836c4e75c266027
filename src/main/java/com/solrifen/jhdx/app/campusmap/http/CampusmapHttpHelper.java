/*
 * Holds the campus-map service endpoint URLs as mutable static strings, each built by appending a
 * fixed path to HttpHelper.HEAD_URL; three end in a query key, so callers append its value.
 */
package com.solrifen.jhdx.app.campusmap.http;

import com.solrifen.jhdx.component.http.HttpHelper;

public class CampusmapHttpHelper {

	//校园地图列表
	public static String CAMPUSMAP_URL = HttpHelper.HEAD_URL+"sid/schoolMapService/vid/index";
	// 区域地图列表
	public static String SCHOOLAREA_URL = HttpHelper.HEAD_URL+"sid/schoolMapService/vid/index?schoolId=";
	// 区域地图建筑搜索
	public static String SCHOOLAREA_SEARCH_URL = HttpHelper.HEAD_URL+ "sid/schoolMapService/vid/searchBuildByName?searchStr=";
	// 区域地图详情
	public static String SCHOOLAREA_DETAIL_URL = HttpHelper.HEAD_URL + "sid/schoolMapService/vid/details?id=";
	
	/**
	 * 重设校园地图url
	 */
	public static void resetHttpUrl(){
		// Static initializers read HEAD_URL only once, at class load, so after HEAD_URL changes
		// this must run to rebuild each URL from the new base.
		CAMPUSMAP_URL = HttpHelper.HEAD_URL+"sid/schoolMapService/vid/index";
		// 区域地图列表
		SCHOOLAREA_URL = HttpHelper.HEAD_URL+"sid/schoolMapService/vid/index?schoolId=";
		SCHOOLAREA_SEARCH_URL = HttpHelper.HEAD_URL+ "sid/schoolMapService/vid/searchBuildByName?searchStr=";
		SCHOOLAREA_DETAIL_URL = HttpHelper.HEAD_URL + "sid/schoolMapService/vid/details?id=";
		}
}
