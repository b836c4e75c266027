/*
 * Callbacks from HttpTask: doHttpResponse(json, requestID, rawBody) with nulls on failure, and
 * doHttpCanceled(requestID).
 */
package com.solrifen.jhdx.app.bus;

public abstract interface IHttpResponse {

	/**
	 * HttpTask的请求被取消时回调
	 * 
	 * @param mRequestParams
	 */
	public abstract void doHttpCanceled(Object... mRequestParams);

	/**
	 * HttpTask的所有结果
	 * 
	 * @param mResponseParams
	 */
	public abstract void doHttpResponse(Object... mResponseParams);
}
