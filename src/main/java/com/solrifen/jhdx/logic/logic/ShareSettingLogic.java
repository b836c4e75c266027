/*
 * Loads the user's Weibo share settings and checks account bindings over HTTP GET. It follows the
 * same pattern as the share-sending logic, but its message types come from ShareSettingMsgType.
 * getWeiboMessage reports through BaseLogic's sendEmptyMessage. commitWeiboMessage posts to the
 * caller's Handler and carries two caller values back in each Message, so the settings screen
 * knows which binding action and which account the answer is for.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.IShareSettingLogic;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import org.json.JSONObject;

public class ShareSettingLogic extends BaseLogic implements IShareSettingLogic {

	private Context mContext;
	private String TAG = "ShareSettingLogic";

	public ShareSettingLogic(Context context) {
		this.mContext = context;
	}

	@Override
	public void getWeiboMessage() {

		// The request URL is the prefix followed immediately by the user name read from
		// preferences, so an empty stored name requests the bare prefix.
		StringBuilder weiboMsgURL = new StringBuilder(HttpHelper.WEIBOMESSAGE_URL);
		String userName = ShareprefenceUtil.getUser(mContext);
		weiboMsgURL.append(userName);
		
		Log.d(TAG, weiboMsgURL.toString());
		RequestObject obj = new RequestObject(mContext, weiboMsgURL.toString(), null);
		HttpTask task = new HttpTask();
		task.start(obj, FusionCode.REQUEST_WEIBO, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void doHttpResponse(String response) {
						Log.d(TAG, response);
						try {
							// A parse error goes through the listener as GET_SHARE_FAIL, and a
							// thrown exception also ends in GET_SHARE_FAIL. GET_SHARE_SUC is sent
							// only when the parser returns true.
							boolean isSuc = ParseJson.parseWeiboMessage(mContext,
									response, new ParseJson.ParseJsonListener() {

										@Override
										public void parseJsonErr(String errStr) {
											sendEmptyMessage(FusionMessageType.ShareSettingMsgType.GET_SHARE_FAIL);
										}
									});
							if(isSuc){
								sendEmptyMessage(FusionMessageType.ShareSettingMsgType.GET_SHARE_SUC);
							}
						} catch (Exception e) {
							Log.e(TAG, "getWeiboMessage e--> " + e.getMessage());
							e.printStackTrace();
							sendEmptyMessage(FusionMessageType.ShareSettingMsgType.GET_SHARE_FAIL);
						}
					}

					@Override
					public void onError(String errStr) {
						sendEmptyMessage(FusionMessageType.ShareSettingMsgType.GET_SHARE_FAIL);
					}
				});
	}

	@Override
	public void commitWeiboMessage(String url,final int whichWeibo,final int bingdingLabel,final Handler handler) {

		RequestObject obj = new RequestObject(mContext, url, null);
		HttpTask task = new HttpTask();
		task.start(obj, FusionCode.REQUEST_COMMIT_WEIBO, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void doHttpResponse(String response) {
						Log.d(TAG, response);
						try {
							// A missing "jsonp" object throws and is handled as VALID_SHARE_FAIL
							// below. Inside it, only code 1 means success; optInt returns 0 when
							// "code" is missing, e.g. {"jsonp":{"code":0}} and {"jsonp":{}} both
							// fail.
							JSONObject jsonpObj = new JSONObject(response).getJSONObject("jsonp");
							Message mMessage = new Message();
							mMessage.what = jsonpObj.optInt("code") == 1 ? FusionMessageType.ShareSettingMsgType.VALID_SHARE_SUC : FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL;
							// Every outcome, including the catch and onError paths, puts
							// bingdingLabel in arg1 and whichWeibo in arg2. Receivers rely on that
							// order to tell the two values apart.
							mMessage.arg1 = bingdingLabel;
							mMessage.arg2 = whichWeibo;
							handler.sendMessage(mMessage);
						} catch (Exception e) {
							Log.e(TAG, "getWeiboMessage e--> " + e.getMessage());
							e.printStackTrace();
							Message mMessage = new Message();
							
							mMessage.what = FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL;
							mMessage.arg1 = bingdingLabel;
							mMessage.arg2 = whichWeibo;
							handler.sendMessage(mMessage);
						}
					}

					@Override
					public void onError(String errStr) {
						Message mMessage = new Message();
						mMessage.what = FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL;
						mMessage.arg1 = bingdingLabel;
						mMessage.arg2 = whichWeibo;
						handler.sendMessage(mMessage);
					}
				});
	}

}
