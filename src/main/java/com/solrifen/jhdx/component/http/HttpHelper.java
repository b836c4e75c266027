/*
 * Holds the server root and the request URLs built from it as mutable statics. Each URL is
 * HEAD_URL plus a fixed path; those ending in = or ? expect the caller to append a value such as a
 * time or a user code. Changing HEAD_URL alone does not move the other fields, because they were
 * concatenated once at class initialisation, so resetHttpUrl must be called afterwards.
 */
package com.solrifen.jhdx.component.http;

/**
 * Http 请求地址主机车
 */
public class HttpHelper {
	/**
	 * This field is not final, so the host can be switched at run time; follow every assignment
	 * with a call to resetHttpUrl.
	 */
	public static String HEAD_URL="http://m.campus.example/";
	
	/**
	 * 获取开机启动页面背景
	 */
	public static String SLASH_BG_URL=HEAD_URL+"sid/homeService/vid/checkStartup?time=";
	
	
	/**
	 * 登录
	 */
	public static String LOGIN_URL=HEAD_URL+"school/login";
	/**
	 * 注销
	 */
	public static String LOGOUT_URL=HEAD_URL+"school/logout";
	/**
	 * 首页数据
	 */
	public static String HOME_URL=HEAD_URL+"sid/homeService/vid/index";
	/**
	 * 分享信息
	 */
	public static String WEIBOMESSAGE_URL=HEAD_URL+"sid/settingService/vid/queryShare?userCode=";
	/**
	 * 修改分享信息
	 */
	public static String COMMINT_WEIBOMESSAGE_URL=HEAD_URL+"sid/settingService/vid/saveOrUpdateShare?userCode=";
	/**
	 * 获取应用市场数据
	 */
	public static String APPMARKET_URL=HEAD_URL+"sid/marketService/vid/index";
	/**
	 * 获取壁纸
	 */
	public static String WALLPAPER_URL = HEAD_URL+"sid/settingService/vid/backgroundList";
	/**
	 * 获取基本信息（个人信息）
	 */
	public static String PERSION_URL = HEAD_URL+"sid/settingService/vid/infoSetting";

	/**
	 * 版本更新
	 */ 
	public static String CHECK_VERSION_URL = HEAD_URL + "version/info/";
	
	/**
	 * 获取推送信息
	 */
	public static String PUSH_MESSAGE_URL = HEAD_URL + "sid/schMessageService/vid/loadMessage?time=";
	/**
	 * 上传图片    
	 */
	public static String PHOTO_UPLOAD_REQUEST = HEAD_URL + "file/sid/setting/flagTemp/1/";
	/**
	 * 更改头像
	 */
	public static String PHOTO_MOTIFY_REQUEST = HEAD_URL + "sid/settingService/vid/modifyUserPhoto?";
	/**
	 * 保存基本信息（个人信息）
	 */
	public static String PERSION_SAVE = HEAD_URL + "sid/settingService/vid/saveStuInfo";
	/**
	 * 获取短信设置页面数据
	 */
	public static String MESSAGESETTING = HEAD_URL + "sid/settingService/vid/selectBound?codeRegterm=";
	/**
	 * 保存短信信息
	 */
	public static String MESSAGESETTING_SAVE = HEAD_URL + "sid/settingService/vid/saveBoundterm?codeRegterm=";
	
	/**
	 * 根据HEAD_URL重新生成各请求地址
	 */
	public static void resetHttpUrl(){
		// Repeats each field initializer with the current HEAD_URL; for example, LOGIN_URL becomes
		// HEAD_URL followed by school/login. A URL added to this class needs a matching line here,
		// or it keeps the old host.
		SLASH_BG_URL=HEAD_URL+"sid/homeService/vid/checkStartup?time=";
		LOGIN_URL=HEAD_URL+"school/login";
		LOGOUT_URL=HEAD_URL+"school/logout";
		HOME_URL=HEAD_URL+"sid/homeService/vid/index";
		APPMARKET_URL=HEAD_URL+"sid/marketService/vid/index";
		WALLPAPER_URL = HEAD_URL+"sid/settingService/vid/backgroundList";
		PERSION_URL = HEAD_URL+"sid/settingService/vid/infoSetting";
		CHECK_VERSION_URL = HEAD_URL + "version/info/";
		PUSH_MESSAGE_URL = HEAD_URL + "sid/schMessageService/vid/loadMessage?time=";
		PHOTO_UPLOAD_REQUEST = HEAD_URL+"file/sid/setting/flagTemp/1/";
		PHOTO_MOTIFY_REQUEST = HEAD_URL + "sid/settingService/vid/modifyUserPhoto?";
		PERSION_SAVE = HEAD_URL + "sid/settingService/vid/saveStuInfo";
		MESSAGESETTING = HEAD_URL + "sid/settingService/vid/selectBound?codeRegterm=";
		MESSAGESETTING_SAVE = HEAD_URL + "sid/settingService/vid/saveBoundterm?codeRegterm=";
		WEIBOMESSAGE_URL = HEAD_URL+"sid/settingService/vid/queryShare?userCode=";
		COMMINT_WEIBOMESSAGE_URL = HEAD_URL+"sid/settingService/vid/saveOrUpdateShare?userCode=";
	}

}
