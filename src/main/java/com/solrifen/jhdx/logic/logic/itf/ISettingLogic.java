package com.solrifen.jhdx.logic.logic.itf;

/**
 * 设置界面LOGIC层
 * 
 */
public interface ISettingLogic {

	/**
	 * 获取更新的版本,版本代码
	 */
	void getVersion(String version);

	/**
	 * 注销当前用户
	 */
	void logout();

	/** 清空缓存 */
	void clearCache();

}
