package com.solrifen.jhdx.logic.logic.itf;

/**
 * 首页APPLIST的logic层接口
 * 
 */
public interface IHomeLogic {

	/**
	 * 获取APPLIST
	 */
	void getAppList();

	/**
	 * 获取返回的应用列表
	 * 
	 * @param json
	 *            应用列表的json串
	 */
	void getReturnAppList(final String json);

	/**
	 * 获取推送消息
	 * 
	 * @param timeTag
	 *            最新消息的时间
	 * @param user
	 *            用户
	 * @param deviceID
	 *            设备ID
	 * 
	 */
	public void getPushMessage(final String timeTag, final String user,
			final String deviceID);

	/**
	 * 检查版本更新
	 * 
	 * @param version
	 *            版本号
	 */
	public void getVersion(final String version);

}
