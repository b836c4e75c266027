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
	 * @param rootAppId
	 *            最顶级应用ID
	 */
	void getReturnAppList(final String rootAppId);

	/**
	 * 获取推送消息
	 * 
	 * @param ticket
	 *            ticket
	 * @param url
	 *            连接
	 * @param appType
	 *            应用类型
	 * 
	 */
	public void getPushMessage(final String ticket, final String url,
			final String appType);

	/**
	 * 检查版本更新
	 * 
	 * @param version
	 *            版本号
	 */
	public void getVersion(final String version);

}
