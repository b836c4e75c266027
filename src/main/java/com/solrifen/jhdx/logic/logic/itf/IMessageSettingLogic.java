package com.solrifen.jhdx.logic.logic.itf;

/**
 * 信息设置的logic层接口
 * 
 */
public interface IMessageSettingLogic {

	/**
	 * 讲信息开关这两个传给服务器
	 * 
	 * @param timeBegin
	 *            开始时间
	 * @param timeEnd
	 *            结束时间
	 */
	void setMessageSettingTime(final String timeBegin, final String timeEnd);

	/**
	 * 获取信息开关设置值
	 */
	void getMessageSetting();

	/**
	 * 信息设置时发送给服务器
	 * 
	 * @param isOpen
	 *            开关状态值
	 */
	void setMessageFlag(final boolean isOpen);

}
