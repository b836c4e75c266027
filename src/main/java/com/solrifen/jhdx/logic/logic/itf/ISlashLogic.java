package com.solrifen.jhdx.logic.logic.itf;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 登录界面的logic层接口
 * 
 */
public interface ISlashLogic {
	/** 自动登录 */
	void autoLogin(String userName, String passWord, String deviceID,
				   String operator, String resolution, String numVersion,
				   String net, String userAgent);

	/** 根据网址下载文件 */
	void downLoadFile(ProgressBar progress, TextView textView);

	/** 解压缩文件 */
	void unZip();

	/** 获取服务器上的背景图片 */
	public void getBackground(ImageLoader imageLoader, String fileName);

	/** 复制Javascript文件 */
	public void copyJsToSD();
}
