/*
 * Static paths and flags shared across the app. The paths stay null until initPath runs, which
 * MainApplication.onCreate does at startup.
 */
package com.solrifen.jhdx.util;

import android.content.Context;

import java.io.File;

/**
 * 常量：本地文件路径(放在应用的外部文件目录下，没有时用内部文件目录)和全局标志
 */
public class MyConstant {

	/** 项目根目录 **/
	public static String PROGECT_HEAD_PATH;
	/** 从assets拷贝的js根目录(common、jquery.mobile、plugin.apis) **/
	public static String JS_ROOT_PATH;
	/** 下载的应用zip及解压目录，与common等目录并列 **/
	public static String JS_ZIP_PATH;
	/** 下载的壁纸(不在缓存目录下，清除缓存时保留) **/
	public static String SDCARD_WALLPAPER_PATH;
	/** 启动背景图 **/
	public static String SLASH_BG_PATH;
	/** 缓存目录 **/
	public static String CACHE_PATH;
	/** 缓存图片 **/
	public static String CACHE_PHOTO_PATH;
	/** 个人头像 **/
	public static String PERSION_HEADERIMG_PATH;

	/** 首页是否有应用市场 **/
	public static boolean hasMarket = false;
	public static boolean isLoginDetail = false;
	public static boolean isLoadingLoginDetail = false;

	/**
	 * 根据应用的文件目录设置路径(应用启动时调用)
	 */
	public static void initPath(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead. For example, a root of R gives R/js/apps for
		// JS_ZIP_PATH and R/cache/photo for CACHE_PHOTO_PATH.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		// Every other path is built from this root, so all of them move together when storage
		// falls back.
		PROGECT_HEAD_PATH = root.getAbsolutePath();
		JS_ROOT_PATH = PROGECT_HEAD_PATH + "/js";
		JS_ZIP_PATH = JS_ROOT_PATH + "/apps";
		SDCARD_WALLPAPER_PATH = PROGECT_HEAD_PATH + "/wallpaper";
		SLASH_BG_PATH = PROGECT_HEAD_PATH + "/slash";
		CACHE_PATH = PROGECT_HEAD_PATH + "/cache";
		CACHE_PHOTO_PATH = CACHE_PATH + "/photo";
		PERSION_HEADERIMG_PATH = CACHE_PATH + "/header";
	}
}
