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
	 * @param postContent
	 *            分享内容
	 * @param minHeight
	 *            图片大小
	 * @param minType
	 *            分享类别
	 * @param thandler
	 *            handler对象
	 */
	void commitWeiboMessage(String postContent, int minHeight,
			int minType, Handler thandler);

	/**
	 * 获取草稿箱内容
	 */
	void getWeiboMessage();

}
