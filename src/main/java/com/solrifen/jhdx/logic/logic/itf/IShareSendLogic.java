package com.solrifen.jhdx.logic.logic.itf;

import android.os.Handler;

public interface IShareSendLogic {

	/**
	 * 获取微博@后的内容
	 */
	void getWeiboMessage();

	/**
	 * 提交分享
	 * 
	 * @param postContent
	 *            分享内容
	 * @param minHeight
	 *            图片高度
	 * @param thandler
	 *            handler对象
	 */
	void commitWeiboMessage(String postContent, int minHeight, Handler thandler);

}
