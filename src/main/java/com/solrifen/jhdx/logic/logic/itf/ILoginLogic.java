package com.solrifen.jhdx.logic.logic.itf;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 登录的logic层接口
 * 
 * 
 */
public interface ILoginLogic {
	/** 用户登录 */
	void login(String userName, String passWord, String deviceID,
			String operator, String resolution, String numVersion,
			String net, String userAgent);

	/** 根据网址下载文件 */
	void downLoadFile(ProgressBar progress, TextView textView);

	/** 解压缩文件 */
	void unZip();

}
