package com.solrifen.jhdx.logic.logic.itf;

/**
 * 应用坊logic层接口
 */
public interface IAppmarketLogic {

	/**
	 * 获取应用坊列表
	 */
	void getAppList();

}
