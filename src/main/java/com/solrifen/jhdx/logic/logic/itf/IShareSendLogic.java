package com.solrifen.jhdx.logic.logic.itf;

import android.os.Handler;

/**
 * Share-sending logic; unlike IShareSettingLogic's commit, commitWeiboMessage here takes no
 * binding label.
 */
public interface IShareSendLogic {

	/**
	 * 获取微博@后的内容
	 */
	void getWeiboMessage();

	/**
	 * 提交分享
	 * 
	 * @param url
	 *            提交地址
	 * @param whichWeibo
	 *            哪个微博
	 * @param handler
	 *            handler对象
	 */
	void commitWeiboMessage(String url, int whichWeibo, Handler handler);

}
