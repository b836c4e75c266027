/*
 * Reads and writes app settings in one private SharedPreferences file named by SP_NAME. Each
 * getter returns a fixed default when its key was never written, and each setter commits
 * synchronously. Keys are string literals repeated in the getter and the setter, so renaming only
 * one side stops the stored value from being found.
 */
package com.solrifen.jhdx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置(SharedPreferences)的读写
 */
public class ShareprefenceUtil {

	private static final String SP_NAME = "jhdx_sp";

	/**
	 * Looks the file up on every call; Android caches SharedPreferences instances by name, so
	 * repeated calls stay cheap.
	 */
	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 令牌(登录时服务器下发的token) **/
	public static String getToken(Context context) {
		// Gives an empty string when no token has been saved, which StringUtil.isNullOrEmpty
		// treats as missing.
		return getSP(context).getString("token", "");
	}

	public static void setToken(Context context, String value) {
		// commit blocks the calling thread until the write finishes; its boolean result is not
		// checked.
		getSP(context).edit().putString("token", value).commit();
	}

	/** 当前用户账号，未登录为guest **/
	public static String getUser(Context context) {
		// Returns "guest" rather than an empty string when nothing is stored, so an emptiness test
		// does not detect a missing user.
		return getSP(context).getString("user", "guest");
	}

	public static void setUser(Context context, String value) {
		getSP(context).edit().putString("user", value).commit();
	}

	/** 显示的用户名 **/
	public static String getUserName(Context context) {
		return getSP(context).getString("userName", "");
	}

	public static void setUserName(Context context, String value) {
		getSP(context).edit().putString("userName", value).commit();
	}

	/** 登录用户名 **/
	public static String getLoginUserName(Context context) {
		return getSP(context).getString("loginUserName", "");
	}

	public static void setLoginUserName(Context context, String value) {
		getSP(context).edit().putString("loginUserName", value).commit();
	}

	/** 登录密码 **/
	public static String getLoginPassword(Context context) {
		return getSP(context).getString("loginPassword", "");
	}

	public static void setLoginPassword(Context context, String value) {
		getSP(context).edit().putString("loginPassword", value).commit();
	}

	/** 首页应用列表json **/
	public static String getHomeApplist(Context context) {
		return getSP(context).getString("homeApplist", "");
	}

	public static void setHomeApplist(Context context, String value) {
		getSP(context).edit().putString("homeApplist", value).commit();
	}

	/** 服务器地址 **/
	public static String getHttpURL(Context context) {
		return getSP(context).getString("HttpURL", "");
	}

	public static void setHttpURL(Context context, String value) {
		getSP(context).edit().putString("HttpURL", value).commit();
	}

	/** 启动背景图时间 **/
	public static String getSlashBgTime(Context context) {
		return getSP(context).getString("slashBgTime", "");
	}

	public static void setSlashBgTime(Context context, String value) {
		getSP(context).edit().putString("slashBgTime", value).commit();
	}

	/** 启动背景图路径 **/
	public static String getSlashBgPath(Context context) {
		return getSP(context).getString("slashBgPath", "");
	}

	public static void setSlashBgPath(Context context, String value) {
		getSP(context).edit().putString("slashBgPath", value).commit();
	}

	/** 校园地图校区id **/
	public static String getCapusmap_areaID(Context context) {
		return getSP(context).getString("capusmap_areaID", "");
	}

	public static void setCapusmap_areaID(Context context, String value) {
		getSP(context).edit().putString("capusmap_areaID", value).commit();
	}

	/** 首页风格 0、1、2 **/
	public static int getHomeStyle(Context context) {
		// Default 0 selects the first style when none was set; the setter stores any int without a
		// range check.
		return getSP(context).getInt("homeStyle", 0);
	}

	public static void setHomeStyle(Context context, int style) {
		getSP(context).edit().putInt("homeStyle", style).commit();
	}

	/** js是否已拷贝到存储卡 **/
	public static boolean getJSStatus(Context context) {
		// False until setJSStatus(true) is called, so a fresh install reports the scripts as not
		// yet copied.
		return getSP(context).getBoolean("JSStatus", false);
	}

	public static void setJSStatus(Context context, boolean status) {
		getSP(context).edit().putBoolean("JSStatus", status).commit();
	}

	/** 登录时的JSESSIONID cookie **/
	public static void setCookie(Context context, String cookie) {
		getSP(context).edit().putString("cookie", cookie).commit();
	}

	/** 用户角色id **/
	public static void setUserRoleid(Context context, String roleId) {
		getSP(context).edit().putString("userRoleid", roleId).commit();
	}

	/** 推送的clientId **/
	public static String getGexin_clientId(Context context) {
		return getSP(context).getString("gexin_clientId", "");
	}

	/** 校园镜头选择框的位置：key为"area"或"type" **/
	public static int getWheelViewLocation(Context context, String key) {
		// The key is used directly as the preference name; a key that was never written returns 0,
		// the first position.
		return getSP(context).getInt(key, 0);
	}

	public static void setWheelViewLocation(Context context, int area, int type) {
		// Both positions go into one edit and are committed together. For example, (ctx, 2, 1)
		// makes getWheelViewLocation(ctx, "area") return 2 and getWheelViewLocation(ctx, "type")
		// return 1.
		getSP(context).edit().putInt("area", area).putInt("type", type).commit();
	}
}
