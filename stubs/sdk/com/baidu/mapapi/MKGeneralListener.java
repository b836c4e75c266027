// Stand-in for the Baidu Map SDK (2.x): general event listener handed to BMapManager.init.
package com.baidu.mapapi;

public interface MKGeneralListener {

	/** 网络状态错误时回调 */
	void onGetNetworkState(int iError);

	/** 授权Key校验结果回调 (非0表示校验失败) */
	void onGetPermissionState(int iError);
}
