package com.solrifen.jhdx.logic.logic.itf;

import java.io.File;

/**
 * 个人logic层接口
 * 
 */
public interface IPersionLogic {

	/**
	 * 保存个人信息
	 * 
	 */
	public void savePersionMessage(String saveUrl, String saveWhat,
								   String saveMessage);

	/**
	 * 获取个人信息
	 */
	public void getPersionMessage();

	/**
	 * 上传头像
	 * 
	 * @param file
	 *            头像文件
	 */
	public void uploadPhoto(File file);

	/**
	 * 保存头像
	 * 
	 * @param idDfs
	 *            idDfs
	 */
	public void motifyPhoto(String idDfs);

}
