package com.solrifen.jhdx.logic.logic.itf;

/**
 * 通知线程执行完毕接口
 */
public interface INotifyListener {

	/**
	 * 通知UI线程执行完毕
	 */
	void notifyUI();

}
