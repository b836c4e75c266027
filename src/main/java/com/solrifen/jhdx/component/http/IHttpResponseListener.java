package com.solrifen.jhdx.component.http;

/**
 * 请求结果回调
 */
public interface IHttpResponseListener {

	/**
	 * 服务器返回的内容(界面线程)
	 */
	public void doHttpResponse(String response);

	/**
	 * 请求失败(界面线程；无网络时在调用 start 的线程)
	 */
	public void onError(String errStr);
}
