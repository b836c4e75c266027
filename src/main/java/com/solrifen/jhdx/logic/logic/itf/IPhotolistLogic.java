package com.solrifen.jhdx.logic.logic.itf;

/**
 * 相册的logic接口类
 * 
 */
public interface IPhotolistLogic {

	/**
	 * 获取相册数据
	 */
	void getPhotolist();

}
