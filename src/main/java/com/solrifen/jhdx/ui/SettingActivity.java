/*
 * Settings screen where most rows open another screen by action string, while version check, cache
 * clearing and logout call the setting logic. Their results come back through handleStateMessage.
 * A silent version check on creation only toggles a "new" badge; later checks offer an optional
 * update or force a download. Downloads go through FileManager into a per-day apk file, then to
 * the package installer. Logout wipes stored credentials, the shared header bitmaps, the HTTP
 * client and the sharing SDK's accounts, then restarts at the home screen. A header-image receiver
 * is always registered, and a wallpaper receiver is registered only in home style 1.
 */
package com.solrifen.jhdx.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.BasicHttpClient;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.framework.ui.MCActivityManager;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.ISettingLogic;
import com.solrifen.jhdx.model.CheckVersionModel;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingActivity extends BasicActivity implements View.OnClickListener {
	private final static String TAG = "SettingActivity";
	/**
	 * Day-level pattern, so the apk name built from it changes once per day and downloads on the
	 * same day reuse one file name.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private LinearLayout mainLayout;
	private ImageView headerIV;
	private LinearLayout persionLayout;
	private LinearLayout messageLayout;
	private LinearLayout setlangLayout;
	private LinearLayout shareLayout;
	private LinearLayout changebgLayout;
	private LinearLayout changestyleLayout;
	private LinearLayout checkVersionLayout;
	private LinearLayout aboutLayout;
	private LinearLayout clearLayout;
	private LinearLayout setipLayout;
	private Button logoutBtn;
	private TextView mCheckVersionNew;
	
	private ISettingLogic iSettingLogic;
	private Dialog mDialog;
	//取消下载的按钮
	private Button mBCancel;
	//下载apk显示进度的控件
	private TextView mTVDownLoadProcess;
	
	
	//设置进度条
	private ProgressBar mPProcessBar;
	//文件的存储位置
	private final String saveFilePath = MyConstant.PROGECT_HEAD_PATH + "/apk/";
	//获取当前时间
	private String mNowTime = getNowTime();
	//文件的名称
	private final String saveFileName = new StringBuilder(mNowTime).append("_update.apk").toString();
	//是否已完成首次版本检查
	private boolean versionCheckFlag=false;
	//壁纸广播是否已注册
	private boolean wallpaperReceiverRegistered=false;
	//确认关闭下载
	private View.OnClickListener mBCancelOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			//关闭所有下载任务
			FileManager.getInstance().stop();
			// Stopping FileManager before dismissing means cancelling also ends the transfer, not
			// just the dialog.
			mDialog.dismiss();
		}
	};
	
	/**
	 * 刷新头像图片
	 */
	private BroadcastReceiver refreshHeaderImageBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Utility.headerBitmap is shared static state and is nulled on logout, so the image is
			// only replaced while a bitmap exists.
			if(Utility.headerBitmap!=null){
				headerIV.setImageBitmap(Utility.headerBitmap);
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		findView();
		initView();
		
		// Registered for the activity's whole life and unregistered in onDestroy.
		registerReceiver(refreshHeaderImageBR, new IntentFilter("com.solrifen.jhdx.br.REFRESH_HEADERIMAGE_BR_ACTION"));
		// Home style 1 is the only case with a wallpaper, and the only case where the wallpaper
		// receiver is registered.
		if(1 == ShareprefenceUtil.getHomeStyle(this)){
			registerReceiver(changeWallpaperBR, new IntentFilter("com.solrifen.jhdx.home.changwallpaper_BR"));
			wallpaperReceiverRegistered=true;
			super.setWallPaper(mainLayout);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshHeaderImageBR);
		if(changeWallpaperBR!=null){
			if(wallpaperReceiverRegistered){
				unregisterReceiver(changeWallpaperBR);
				wallpaperReceiverRegistered=false;
				// Nulling the receiver makes a repeated onDestroy skip the unregister.
				changeWallpaperBR=null;
			}
		}
	}
	
	
	
	private void findView() {
		initTitle(getString(R.string.setting_titlename));
		if(ShareprefenceUtil.getHomeStyle(this)==1){
			hindLeftBtn();
		}
		mainLayout = (LinearLayout)findViewById(R.id.setting_layout);
		headerIV = (ImageView)findViewById(R.id.setting_persion_headerimg);
		persionLayout = (LinearLayout)findViewById(R.id.setting_persion_layout);
		messageLayout = (LinearLayout)findViewById(R.id.setting_message_layout);
		setlangLayout = (LinearLayout)findViewById(R.id.setting_language_layout);
		shareLayout = (LinearLayout)findViewById(R.id.setting_share_layout);
		changebgLayout = (LinearLayout)findViewById(R.id.setting_changebg_layout);
		changestyleLayout = (LinearLayout)findViewById(R.id.setting_changestyle_layout);
		checkVersionLayout = (LinearLayout)findViewById(R.id.setting_checkversion_layout);
		aboutLayout = (LinearLayout) findViewById(R.id.setting_about_layout);
		clearLayout = (LinearLayout) findViewById(R.id.setting_clear_layout);
		setipLayout = (LinearLayout) findViewById(R.id.setting_httpset_layout);
		logoutBtn = (Button)findViewById(R.id.setting_logout);
		mCheckVersionNew=(TextView)findViewById(R.id.setting_checkversion_new);
		
		persionLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		setlangLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		changebgLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		setipLayout.setOnClickListener(this);
		changestyleLayout.setOnClickListener(this);
		
		// The HTTP settings row is hidden, so its onClick branch cannot be reached from this row
		// while it stays hidden.
		setipLayout.setVisibility(View.GONE);
		
		// Style 0 gets a solid background and style 1 a half-transparent one over the wallpaper;
		// any other value keeps the layout's own background.
		if(ShareprefenceUtil.getHomeStyle(this)==0){
			mainLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg1));
		}else if(1 == ShareprefenceUtil.getHomeStyle(this)){
			mainLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
		}
	}
	
	
	private void initView() {
		String user = ShareprefenceUtil.getUser(this);
		// Guests lose the personal, message, share and logout rows, and the rows left at the top
		// get the list_up background.
		if("guest".equals(user)){
			persionLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
			setlangLayout.setBackgroundResource(R.drawable.list_up);
			changebgLayout.setBackgroundResource(R.drawable.list_up);
		}else{
			if(Utility.headerBitmap!=null){
				headerIV.setImageBitmap(Utility.headerBitmap);
			}
		}
		// Starts the silent check whose reply only sets the badge. This needs iSettingLogic to
		// have been assigned by initLogic before onCreate reaches here.
		String version = getAppVersionName(this);
		iSettingLogic.getVersion(version);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		/*个人信息*/
		case R.id.setting_persion_layout:
			intent = new Intent("com.solrifen.jhdx.action.PersionActivity");
			startActivity(intent);
			break;
		/*消息提醒*/
		case R.id.setting_message_layout:
			intent = new Intent("com.solrifen.jhdx.action.MessageSettingActivity");
			startActivity(intent);
			break;
		/*语言设置*/
		case R.id.setting_language_layout:
			intent = new Intent("com.solrifen.jhdx.action.LanguageActivity");
			startActivity(intent);
			break;
		/*分享设置*/
		case R.id.setting_share_layout:
			intent = new Intent("com.solrifen.jhdx.action.ShareSettingActivity");
			startActivity(intent);
			break;
		/*改变背景*/
		case R.id.setting_changebg_layout:
			intent = new Intent("com.solrifen.jhdx.action.ChangebgActivity");
			startActivity(intent);
			break;
		/*改变风格*/
		case R.id.setting_changestyle_layout:
			intent = new Intent("com.solrifen.jhdx.action.ChangeStyleActivity");
			startActivity(intent);
			break;
		/*检测更新*/
		case R.id.setting_checkversion_layout:

			// The loading dialog is closed in handleStateMessage when any reply arrives.
			showLoadingDialog(getString(R.string.setting_get_version));
			
			String version = getAppVersionName(this);
			Log.d("version", "version  : "+version);
			iSettingLogic.getVersion(version);
			
			break;
		/*关于*/
		case R.id.setting_about_layout:
			intent = new Intent("com.solrifen.jhdx.action.AboutActivity");
			startActivity(intent);
			break;
		/*清理缓存*/
		case R.id.setting_clear_layout:
			showLoadingDialog(getString(R.string.setting_clear_cache));
			iSettingLogic.clearCache();
			break;
		case R.id.setting_httpset_layout:
			showChangeIPDialog(null);
			break;
		/*退出*/
		case R.id.setting_logout:
			showLogoutDialog();
			break;
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Runs for every message, including the silent startup check, which opened no dialog.
		closeLoadingDialog();
		switch(msg.what) {
		/*获取请求失败*/
		case FusionMessageType.SETTING_HTTP_ONERROR :
			Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		/*清理完毕*/
		case FusionMessageType.SettingMsgType.CLEARCACHE :
			Toast.makeText(this, R.string.Setting_cache_empty, Toast.LENGTH_SHORT).show();
			break;
		/*检测版本更新*/	
		case FusionMessageType.SettingMsgType.VERSION:
			CheckVersionModel checkVerionModel = (CheckVersionModel) msg.obj;
			String versionStatus = checkVerionModel.getStatus();
			String versionMsgStr = checkVerionModel.getMsg();
			String dataMsg = checkVerionModel.getDataMsg();
			// The server returns a relative apk path, which is appended to HttpHelper.HEAD_URL;
			// for example, a base of "B/" and a path of "x.apk" give "B/x.apk".
			String apkURL = new StringBuilder().append(HttpHelper.HEAD_URL).append(checkVerionModel.getApkURL())
					.toString();
			
			if(!versionCheckFlag){//第一次进入
				versionCheckFlag=true;
				// Status "1" (optional) or "2" (forced) means an update exists and shows the
				// badge; any other status hides it.
				if(versionStatus.equals("1")||versionStatus.equals("2")){
					mCheckVersionNew.setVisibility(View.VISIBLE);
				}else{
					mCheckVersionNew.setVisibility(View.GONE);
				}
				
			}else{
				// On user-initiated checks, "1" asks first, "2" starts the download straight away,
				// and anything else shows the server message; the "" concatenation prints a null
				// message as "null".
				if("1".equals(versionStatus)){
					// 可选, 有更新
					updateSelectDialog(apkURL,dataMsg);
				}else if("2".equals(versionStatus)){
					// 强制更新
					updateDialog(apkURL);
				} else{
					// 无更新
					showToast(""+versionMsgStr, Toast.LENGTH_SHORT);
				}
			}
			break;
		/*退出成功*/
		case FusionMessageType.SettingMsgType.LOGOUT :
			// Logout resets the stored password, user name, role, user type, token and cookie, so
			// the app starts as a guest.
			ShareprefenceUtil.setLoginPassword(this, null);
			ShareprefenceUtil.setUserName(this, getResources().getString(R.string.Setting_guest));
			ShareprefenceUtil.setUserRoleid(this, "");
			if(Utility.headerBitmap!=null){
				// The bitmaps are recycled and the static fields nulled, so the receiver and
				// initView skip them afterwards.
				Utility.headerBitmap.recycle();
				Utility.headerBitmap=null;
			}
			if(Utility.headerBitmap_round!=null){
				Utility.headerBitmap_round.recycle();
				Utility.headerBitmap_round=null;
			}
			ShareprefenceUtil.setUser(this, "guest");
			//http清除client
			BasicHttpClient.clearHttpClient();
			//清除token
			ShareprefenceUtil.setToken(this, null);
			ShareprefenceUtil.setCookie(this, null);

			// Removes the account from every platform the sharing SDK reports. Any exception is
			// only printed, so logout still continues.
			try{
				AbstractWeibo.initSDK(this);
				AbstractWeibo[] weiboList = AbstractWeibo.getWeiboList(this);
				
				if(null!=weiboList){
					int iLen = weiboList.length;
					for(int i=0;i<iLen;i++){
						weiboList[i].removeAccount();
					}
				}
				
				AbstractWeibo.stopSDK(this);
			}catch(Exception e){
				e.printStackTrace();
			}
			

			
			// Finishes this screen and the tracked activity stack, then opens the home screen with
			// CLEAR_TOP.
			finish();
			MCActivityManager.getInstance().clearActivities();
			Intent intent = new Intent("com.solrifen.jhdx.action.Enter_HomeActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 选择更新的提示框
	 * 
	 * @param url
	 * @param msg
	 */
	private void updateSelectDialog(final String url,String msg) {
		// Both a null message and the literal text "null" become empty, so the dialog never shows
		// "null" after the prompt.
		if(msg==null||msg.equals("null")){
			msg="";
		}
		showCustomDialog(
				getResources().getString(R.string.Campusmap_prompt),
				new StringBuilder().append(
						getResources().getString(R.string.Home_is_upgrade))
						.append("\n").append(msg).toString(),
				getResources().getString(R.string.Home_upgrade),
				new View.OnClickListener() {
					public void onClick(View v) {
						closeCustomDialog();
						// Confirming closes the prompt and starts the same download dialog that a
						// forced update uses.
						updateDialog(url);
					}
				});
	}
	
	/**
	 * 显示确认退出对话框
	 */
	private void showLogoutDialog() {
		
		showCustomDialog(getResources().getString(R.string.Campusmap_prompt),
				getResources().getString(R.string.Setting_sure_exit),
				new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeCustomDialog();
				// Stays up until handleStateMessage gets the LOGOUT or error reply.
				showLoadingDialog(getResources().getString(R.string.Setting_exit_ing));
				iSettingLogic.logout();
			}
		});
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		iSettingLogic = (ISettingLogic) LogicBuilder.getInstance(this).getLogicByInterface(ISettingLogic.class);
	}
	
	
	
	/**
	 * 下载更新弹出框
	 * 
	 * @param url
	 *            升级网址
	 */
	private void updateDialog(String url) {
		// A new dialog is created on each call and stored in mDialog, so the cancel listener
		// dismisses the latest one.
		mDialog = new Dialog(this, R.style.updateDialog);
		mDialog.setContentView(R.layout.update_version);
		mBCancel = (Button) mDialog.findViewById(R.id.down_bt);
		mBCancel.setOnClickListener(mBCancelOnClick);

		mTVDownLoadProcess = (TextView) mDialog.findViewById(R.id.down_tv);
		mPProcessBar = (ProgressBar) mDialog.findViewById(R.id.down_pb);
		mPProcessBar.setVisibility(View.VISIBLE);
		// 显示确定的下载进度
		mPProcessBar.setIndeterminate(false);
		mDialog.show();
		// Target file is saveFilePath plus saveFileName; only the success callback acts, by
		// starting installation.
		FileManager.getInstance().downLoadFile(this, url, saveFilePath,
				saveFileName, mPProcessBar, mTVDownLoadProcess,
				new FileManager.downloadListener() {
					@Override
					public void downloading() {}
					@Override
					public void downloadSuccess() {installApk();}
					@Override
					public void downloadErr() {}
				});
	}
	/**
	 * 安装程序
	 */
	private void installApk(){
		// Rebuilds the same path used for the download. A missing file returns quietly without
		// opening the installer.
		File apkfile = new File(new StringBuilder().append(saveFilePath).append(saveFileName).toString());
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(i);
		// This screen is finished once the installer has been started.
		finish();
	}

	/**
	 * Static because it is called from an instance field initializer, before the constructor body
	 * runs.
	 */
	public static String getNowTime() {
		Date now = new Date();
		return dateFormat.format(now);
	}
	
	public BroadcastReceiver changeWallpaperBR = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reapplies the current wallpaper through the base class whenever the broadcast
			// arrives.
			setWallPaper(mainLayout);
		}
	};
	
}
