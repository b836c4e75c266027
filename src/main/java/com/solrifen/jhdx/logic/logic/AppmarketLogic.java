/*
 * Fetches the app-market list with an HTTP GET and reports the outcome as a message through the
 * inherited sendMessage. The HTTP callback hands the JSON to a new thread, which parses it into an
 * AppmarketEntity. Transport errors and parse errors are both posted as APPMARKET_HTTP_ONERROR,
 * and a successful parse as APPMARKET_SUC.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;

import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.IAppmarketLogic;
import com.solrifen.jhdx.model.AppmarketEntity;

public class AppmarketLogic extends BaseLogic implements IAppmarketLogic{
	private Context mContext;
	
	public AppmarketLogic(Context context) {
		mContext = context;
	}

	/**
	 * 应用市场
	 */
	@Override
	public void getAppList() {
		String requestURL = HttpHelper.APPMARKET_URL;
		RequestObject requestObject = new RequestObject(mContext,requestURL,null);
		HttpTask httpThread = new HttpTask();
		httpThread.start(requestObject, FusionCode.REQUEST_APPMARKET, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						new Thread(){
							public void run() {
								// A one-element array lets the anonymous parse listener set a flag
								// that the enclosing run method can read, since captured locals
								// must be effectively final.
								final boolean[] failed = { false };
								AppmarketEntity appmarketEntity = ParseJson.parseAppmarketJson(json, new ParseJson.ParseJsonListener(){

									@Override
									public void parseJsonErr(String errStr) {
										failed[0] = true;
										sendMessage(FusionMessageType.APPMARKET_HTTP_ONERROR,errStr);
									}});
								// Skipped when the parser reported an error, so a failed parse
								// posts only the error message and never the success message as
								// well.
								if (!failed[0]) {
									sendMessage(FusionMessageType.AppmarketMsgType.APPMARKET_SUC, appmarketEntity);
								}
							};
						}.start();
					}
					
					@Override
					public void onError(String errStr) {
						sendMessage(FusionMessageType.APPMARKET_HTTP_ONERROR,errStr);
					}
				});
		
	}

	
}
