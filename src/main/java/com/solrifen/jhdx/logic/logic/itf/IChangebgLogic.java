package com.solrifen.jhdx.logic.logic.itf;

/**
 * 更改背景LOGIC层
 * 
 */
public interface IChangebgLogic {

	/**
	 * 获取服务器图片
	 * 
	 * webIndex
	 */
	void getHttpImage(int webIndex);

	/**
	 * 获取本地图片
	 */
	void getLocalImage();

}
