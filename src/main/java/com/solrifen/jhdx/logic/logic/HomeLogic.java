/*
 * Handles the home screen's network work: the app list, push messages and the version check, each
 * an HTTP GET whose callback reports through sendMessage or a broadcast. The app-list JSON is
 * cached in shared preferences and then merged on a worker thread with the apps stored in the
 * local database. The database supplies download and delete flags, and apps whose server version
 * differs are marked for update. A fixed map entry is appended before HOME_SUC is posted. Push
 * messages are saved for the current user and announced by broadcast. Notification text fragments
 * are loaded once in the constructor.
 */
package com.solrifen.jhdx.logic.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.IHomeLogic;
import com.solrifen.jhdx.model.CheckVersionModel;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.model.HomeEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.ui.SlashActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomeLogic extends BaseLogic implements IHomeLogic{

	private String TAG = "HomeLogic";
	private Context mContext;
	/**
	 * Localized fragments joined into the log line that reports how many push messages arrived.
	 */
	private String NotificationReceiver_obtain_message,
			NotificationReceiver_item_zero, NotificationReceiver_item;
	private NotificationManager notificationManager;
	
	public HomeLogic(Context context) {
		mContext = context;
		notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationReceiver_obtain_message = context.getString(R.string.NotificationReceiver_obtain_message);
		NotificationReceiver_item_zero = context.getString(R.string.NotificationReceiver_item_zero);
		NotificationReceiver_item = context.getString(R.string.NotificationReceiver_item);
	}
	
	/**
	 * 获取应用列表
	 */
	@Override
	public void getAppList() {
		String homeURL = HttpHelper.HOME_URL;
		RequestObject requestObject = new RequestObject(mContext,homeURL,null);
		HttpTask httpThread = new HttpTask();
		httpThread.start(requestObject, FusionCode.REQUEST_HOME, HttpTask.REQUEST_TYPE_GET,new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr) {
				sendMessage(FusionMessageType.HOME_HTTP_ONERROR, errStr);
			}
			
			@Override
			public void doHttpResponse(final String json) {
				// Stored on the callback thread before the worker starts, so saving the raw
				// response does not depend on the merge succeeding.
				ShareprefenceUtil.setHomeApplist(mContext, json);
				new Thread(){
					public void run() {
						getReturnAppList(json);
					};
				}.start();
			}
		});
	}
	
	/**
	 * 取得消息
	 */
	@Override
	public void getPushMessage(String timeTag,String user,String deviceID) {
		String pushURL = HttpHelper.PUSH_MESSAGE_URL+timeTag;
		RequestObject requestObject = new RequestObject(mContext,pushURL,null);
		HttpTask httpThread = new HttpTask();
		httpThread.start(requestObject, FusionCode.REQUEST_PUSH_MESSAGE, HttpTask.REQUEST_TYPE_GET,new IHttpResponseListener() {
			
			// Request failures for push messages are dropped; nothing is posted.
			@Override
			public void onError(String errStr) {
				
			}
			
			@Override
			public void doHttpResponse(final String json) {
				new Thread(){
					public void run() {
						try {
							List<PushMessageEntity> messageList = ParseJson.getPushMessageList(mContext, json, new ParseJson.ParseJsonListener() {
								
								@Override
								public void parseJsonErr(String errStr) {
									
								}
							});
							
							// Logs the item count, or the zero-item text when parsing returned
							// null.
							Log.d("PushMessage", NotificationReceiver_obtain_message + (messageList == null ? NotificationReceiver_item_zero : messageList.size() + NotificationReceiver_item));
							
							// Only a non-empty list is saved, under the user read from shared
							// preferences, and only then is the push-message broadcast sent.
							if (messageList != null && messageList.size() > 0) {
								MessageManage msgManage = new MessageManage(mContext , ShareprefenceUtil.getUser(mContext));
								msgManage.saveMessage(messageList);
								Intent intent = new Intent("com.solrifen.jhdx.br.PUSHMESSAGE_BR_ACTION");
								mContext.sendBroadcast(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				
			}
		});
	}
	
	/**
	 * Builds an auto-cancelling notification whose tap opens SlashActivity with the message id as
	 * the msgidclear extra. The id is also the notification id, so posting the same id replaces
	 * the earlier notification. FLAG_UPDATE_CURRENT refreshes the extras of the existing pending
	 * intent.
	 */
	private void setNotify(String messageBody , int msgid , Context con){
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = messageBody;
		
		Intent intent = new Intent();
		intent.setClass(con, SlashActivity.class);
		intent.putExtra("msgidclear", msgid);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(con, messageBody, con.getString(R.string.HomeLogic_check_content), contentIntent);
		notificationManager.notify(msgid, notification);
	}

	
	/**
	 * Clears the global hasMarket flag, then removes the first entry with the public-market app ID
	 * and sets the flag. Returning right after the removal keeps the loop from indexing past the
	 * shortened list.
	 */
	private void checkMarket(ArrayList<HomeAppEntity> appList){
		MyConstant.hasMarket = false;
		if(appList != null){
			HomeAppEntity homeEntity;
			for (int i = 0,iLen = appList.size(); i < iLen; i++) {
				homeEntity = appList.get(i);
				if(HomeAppEntity.PUBLIC_MARKET_APPID.equals(homeEntity.getAppID())){
					appList.remove(i);
					MyConstant.hasMarket = true;
					return;
				}
			}
		}
	}
	
	/**
	 * 检测版本更新
	 */
	@Override
	public void getVersion(String versionName) {
		String checkURL = HttpHelper.CHECK_VERSION_URL+versionName;
		RequestObject requestObject = new RequestObject(mContext,checkURL,null);
		HttpTask httpThread = new HttpTask();
		httpThread.start(requestObject, FusionCode.REQUEST_CHECK_VERSION, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						CheckVersionModel checkVerionModel;
						// Parsing runs on the HTTP callback thread rather than a new one; a
						// JSONException is logged and no VERSION message is posted.
						try {
							checkVerionModel = ParseJson.getcheckVersionJson(json);
							sendMessage(FusionMessageType.HomeMsgType.VERSION, checkVerionModel);
						} catch (JSONException e) {
							Log.e(TAG, "getVersionData e--> " + e.getMessage());
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(String errStr) {
						// Transport errors are posted as SETTING_HTTP_ONERROR.
						sendMessage(FusionMessageType.SETTING_HTTP_ONERROR,errStr);
					}
				});
		
	}


	@Override
	public void getReturnAppList(String json) {
		
		// The parse listener does nothing, so parse problems show only in what parseHomeJson
		// returns.
		HomeEntity homeEntity = ParseJson.parseHomeJson(mContext, json, new ParseJson.ParseJsonListener() {
			
			@Override
			public void parseJsonErr(String errStr) {
			}
		});
		
		ArrayList<HomeAppEntity> serviceAppList = homeEntity.getAppList();
		// Runs before the merge so the market entry never reaches the returned list; its presence
		// is kept in MyConstant.hasMarket instead.
		checkMarket(serviceAppList);
		
		ApplistDBManager dbManager = ApplistDBManager.getInstance(mContext);
		ArrayList<HomeAppEntity> dbApplist = dbManager.getAppList();
		ArrayList<HomeAppEntity> returnApplist = new ArrayList<HomeAppEntity>();
		// If either list is null, the merge is skipped and the returned list holds only the fixed
		// entry appended below.
		if ((serviceAppList != null) && (dbApplist != null)) {
			for (int i = 0,iLen = serviceAppList.size(); i < iLen; i++) {
				HomeAppEntity serviceApp = serviceAppList.get(i);
				String serviceVersion = serviceApp.getVersion();
				String serviceCode = serviceApp.getCodeApp();
				// Copies the downloaded and deleted flags from the first stored app with the same
				// code and keeps the server entry. Server apps with no stored match are left out.
				// For example, server codes A and B against stored A returns only A.
				for (int j = 0,jLen = dbApplist.size(); j < jLen; j++) {
					if(serviceCode.equals(dbApplist.get(j).getCodeApp())){
						serviceApp.setDownloaded(dbApplist.get(j).isDownloaded());
						serviceApp.setIsDeleted(dbApplist.get(j).getIsDeleted());
						returnApplist.add(serviceApp);
						break;
					}
				}
				
				// Second pass: a stored app with the same code but a different version gets
				// needUpdate 1 on both sides and is written back. Because serviceApp was already
				// added above, the flag also shows in the returned list. For example, server A v2
				// against stored A v1 flags A and updates its row.
				if(serviceVersion != null && serviceCode != null){
					for (int j = 0,jLen = dbApplist.size(); j < jLen; j++) {
						HomeAppEntity dbApp = dbApplist.get(j);
						String dbAppCode = dbApp.getCodeApp();
						String dbVersion = dbApp.getVersion();
						if(dbAppCode.equals(serviceCode)){
							if(!dbVersion.equals(serviceVersion)){
								serviceApp.setNeedUpdate(1);
								dbApp.setNeedUpdate(1);
								dbManager = ApplistDBManager.getInstance(mContext);
								dbManager.updateHomeApp(dbApp);
							}
						}
					}
					
				}
			}
			
		}
		// A fixed entry with code and ID 100 and theMap: paths is always appended last, whatever
		// the server returned.
		HomeAppEntity appEntityApp = new HomeAppEntity();
		appEntityApp.setAppType("2");
		appEntityApp.setCodeApp("100");
		appEntityApp.setDisplayName("移动GIS");
		appEntityApp.setImgSrc("theMap:");
		appEntityApp.setURL("");
		appEntityApp.setName("移动GIS");
		appEntityApp.setAppID("100");
		appEntityApp.setVersion("2");
		appEntityApp.setZipPath("2");
		appEntityApp.setLocalPath("theMap:");
		returnApplist.add(appEntityApp);
		
		homeEntity.setAppList(returnApplist);
		
		// HOME_SUC carries the parsed entity with its app list replaced by the merged one.
		sendMessage(FusionMessageType.HomeMsgType.HOME_SUC, homeEntity);
	}
	
}
