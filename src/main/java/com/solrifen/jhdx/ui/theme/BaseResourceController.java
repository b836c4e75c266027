/*
 * Lazily creates and returns one shared instance; the class lock makes concurrent first calls get
 * the same object.
 */
package com.solrifen.jhdx.ui.theme;

/**
 * 默认主题(theme_type 0)的资源控制器
 */
public class BaseResourceController {

	private static BaseResourceController sInstance;

	public static synchronized BaseResourceController getInstance() {
		if (sInstance == null) {
			sInstance = new BaseResourceController();
		}
		return sInstance;
	}
}
