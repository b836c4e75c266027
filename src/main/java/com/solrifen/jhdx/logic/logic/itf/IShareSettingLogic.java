package com.solrifen.jhdx.logic.logic.itf;

import android.os.Handler;

/**
 * 分享设置、草稿界面LOGIC层
 * 
 */

public interface IShareSettingLogic {

	/**
	 * 提交分享
	 * 
	 * @param url
	 *            提交地址
	 * @param whichWeibo
	 *            哪个微博
	 * @param bingdingLabel
	 *            绑定标识
	 * @param handler
	 *            handler对象
	 */
	void commitWeiboMessage(String url, int whichWeibo,
			int bingdingLabel, Handler handler);

	/**
	 * 获取草稿箱内容
	 */
	void getWeiboMessage();

}
