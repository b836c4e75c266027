/*
 * Drives the home screen's network work: polling push messages, checking the app version and
 * loading user info, each as an HTTP GET through HttpTask. Push messages are parsed on a new
 * thread, saved to the message database for the current user and announced by broadcast. The
 * version result goes out as a HomeMsgType.VERSION message through BaseLogic's sendMessage. The
 * home data is parsed on a new thread, and ParseJson handles its results, since nothing is sent
 * from here on success.
 */
package com.solrifen.jhdx.logic.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.Style2_IHomeLogic;
import com.solrifen.jhdx.model.CheckVersionModel;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.List;

import org.json.JSONException;

public class Style2_HomeLogic extends BaseLogic implements Style2_IHomeLogic{

	private Context mContext;
	private NotificationManager notificationManager;
	private String TAG = "HomeLogic";

	public Style2_HomeLogic(Context context) {
		this.mContext = context;
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void getPushMessage(String timeTag,String user, String deviceID) {
		StringBuilder pushMessageURL = new StringBuilder(
				HttpHelper.PUSH_MESSAGE_URL);
		// Only timeTag is appended to the push URL, e.g. PUSH_MESSAGE_URL + "20"; user and
		// deviceID are not added to the request.
		pushMessageURL.append(timeTag);
		RequestObject obj = new RequestObject(mContext,
				pushMessageURL.toString(), null);
		HttpTask task = new HttpTask();
		task.start(obj, FusionCode.REQUEST_PUSH_MESSAGE,
				HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {

					@Override
					public void doHttpResponse(final String response) {

						// Parsing and the database write run on a separate thread so that the HTTP
						// callback does not block on them.
						new Thread() {

							@Override
							public void run() {
								try {
									List<PushMessageEntity> list = ParseJson
											.getPushMessageList(mContext,
													response,
													new ParseJson.ParseJsonListener() {

														@Override
														public void parseJsonErr(
																String err) {
														}
													});
									Log.d("PushMessage",
											R.string.NotificationReceiver_obtain_message
													+ (list == null ? "2131099827"
															: String.valueOf(list.size())
																	+ R.string.NotificationReceiver_item));
									// A null or empty list leaves the database untouched and sends
									// no broadcast.
									if (list != null && list.size() > 0) {

										// Messages are stored under the user name read from
										// preferences at this moment, so they belong to whoever is
										// logged in when the response arrives.
										MessageManage messageManage = new MessageManage(
												mContext, ShareprefenceUtil
														.getUser(mContext));
										// 保存到数据库
										messageManage.saveMessage(list);
										// 更新消息界面
										Intent refreshMsgIntent = new Intent(
												"com.solrifen.jhdx.br.PUSHMESSAGE_BR_ACTION");

										// The broadcast is sent after saveMessage returns, so
										// receivers that refresh from the database find the new
										// rows. Any exception is only printed, and onError is
										// empty, so a failed poll sends no notice.
										mContext.sendBroadcast(refreshMsgIntent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}.start();

					}

					@Override
					public void onError(String errString) {
					}
				});
	}

	@Override
	public void getVersion(final String versionName) {
		StringBuilder checkVersionURL = new StringBuilder(HttpHelper.CHECK_VERSION_URL);
		checkVersionURL.append(versionName);
		RequestObject obj = new RequestObject(mContext, checkVersionURL.toString(), null);
		HttpTask task = new HttpTask();
		task.start(obj, FusionCode.REQUEST_CHECK_VERSION, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {
					@Override
					public void doHttpResponse(String response) {
						try {
							// The URL is CHECK_VERSION_URL with versionName appended. The parsed
							// model goes out as HomeMsgType.VERSION.
							CheckVersionModel checkVerionModel = ParseJson.getcheckVersionJson(response);
							sendMessage(FusionMessageType.HomeMsgType.VERSION,checkVerionModel);
						} catch (JSONException e) {
							// A JSONException is logged and no message is sent, so the caller gets
							// no VERSION message for an unparseable reply.
							Log.e(TAG, "getVersionData e--> " + e.getMessage());
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String errStr) {
						// Transport errors are reported with SETTING_HTTP_ONERROR and the error
						// text, not with a HomeMsgType code.
						sendMessage(FusionMessageType.SETTING_HTTP_ONERROR,errStr);
					}
				});
	}

	@Override
	public void getUserInfo() {
		String homeURL = HttpHelper.HOME_URL;		
		RequestObject obj = new RequestObject(mContext, homeURL, null);
		HttpTask task = new HttpTask();
		task.start(obj, FusionCode.REQUEST_HOME, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {
					
					@Override
					public void onError(final String errStr) {
						sendMessage(FusionMessageType.HOME_HTTP_ONERROR,errStr);
					}
					
					@Override
					public void doHttpResponse(final String response) {
						Log.d(TAG, response);
						// The home response is parsed on a new thread and parseHomeJson's return
						// value is not used. Parse errors are ignored by the empty listener, and
						// nothing is sent from this class on success.
						new Thread() {

							@Override
							public void run() {
								ParseJson.parseHomeJson(mContext,
										response, new ParseJson.ParseJsonListener() {
											
											@Override
											public void parseJsonErr(String errStr) {
												
											}
										});
							}
							
						}.start();
					}
		});
	}

}
