/*
 * Home screen activity that builds one of three layouts, chosen by the stored home style (0, 1 or
 * 2), then asks the home logic object for the app list and a version check. Results arrive in
 * handleStateMessage, which fills the shared appList and refreshes whichever pager or grid the
 * current style uses. Four broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, reload the app list, wallpaper, unread-message badge and header image. A version
 * result can lead to an APK download, whose package name and signing certificates are checked
 * against this app before the system installer is started.
 */
package com.solrifen.jhdx.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.FileManager.downloadListener;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.framework.ui.MCActivityManager;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.json.ParseJson.ParseJsonListener;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IHomeLogic;
import com.solrifen.jhdx.model.CheckVersionModel;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.model.HomeEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.ui.adapter.MessageNewAdapter;
import com.solrifen.jhdx.ui.adapter.Style3_GridViewAdapter;
import com.solrifen.jhdx.ui.adapter.Style3_ViewPagerAdapter;
import com.solrifen.jhdx.ui.adapter.ViewPagerAdapter;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class HomeActivity extends MessageBaseActivity {
	private static final String TAG = "HomeActivity";
	/**
	 * Set true in onCreate, and back to false in onDestroy and when the user confirms leaving from
	 * the back dialog.
	 */
	public static boolean RUNNINGTOP = false;
	/**
	 * Assigned in onCreate and handed out by getInstance; nothing here resets it.
	 */
	private static HomeActivity instance = null;
	private ImageView headerIV;
	private TextView nameTV;
	private ViewPager mViewPager;
	private LinearLayout mViewPagerIndexLayout;
	private LinearLayout messageLayout;
	private LinearLayout messagePopLayout;
	private LinearLayout settingLayout;
	private View activityLayout;

	/**
	 * The same list object is passed to ViewPagerAdapter and Style3_GridViewAdapter, and
	 * afterwards it is only cleared and refilled, never reassigned.
	 */
	private ArrayList<HomeAppEntity> appList = new ArrayList<HomeAppEntity>();
	private ViewPagerAdapter mViewPagerAdapter;

	private MessageNewAdapter msgAdapter;
	private List<PushMessageEntity> msgList = new ArrayList<PushMessageEntity>();

	/**
	 * Action of the broadcast that makes changeWallpaperBR reapply the wallpaper.
	 */
	public static final String CHANGWALLPAPER_BR = "com.solrifen.jhdx.home.changwallpaper_BR";

	/**
	 * Action of the broadcast that makes updateApplistBR call refreshData.
	 */
	public static final String UPDATEAPPLIST_BR = "com.solrifen.jhdx.home.updateapplist_br";

	private IHomeLogic ihomeLogic;
	/**
	 * Day-precision pattern, so two downloads on the same day get the same file name.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	private final String saveFilePath = MyConstant.PROGECT_HEAD_PATH
			+ "/apk/";
	/**
	 * Instance field initializers run in declaration order, so mNowTime is set before saveFileName
	 * reads it; the static dateFormat already exists by then.
	 */
	private String mNowTime = getNowTime();
	/**
	 * The name is fixed when the activity is constructed and has the form yyyy-MM-dd_update.apk.
	 */
	private final String saveFileName = mNowTime + "_update.apk";

	private TextView mTVDownLoadProcess;
	private ProgressBar mPProcessBar;
	private Dialog mDialog;
	private Button mBCancel;

	private TextView messagePopNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d(TAG, "oncreate");
		
		// Publishes this activity through RUNNINGTOP and getInstance before any layout work.
		RUNNINGTOP = true;
		instance = this;
				
		// Each style reads its own layout and view ids; a style value other than 0, 1 or 2 leaves
		// activityLayout and the other views unset.
		if (ShareprefenceUtil.getHomeStyle(this) == 0) {
			setContentView(R.layout.home);
			findDefaultView();
			initButtons();

		} 
		else if (1 == ShareprefenceUtil.getHomeStyle(this)) {
			setContentView(R.layout.style2_home);
			findPagemarkView();
		}
		else if (2 == ShareprefenceUtil.getHomeStyle(this)) {
			setContentView(R.layout.style3_viewpager);
			findStyle3ViewPagerView();
			initButtons();

		}
		
		// Comes after the style branch so that activityLayout already points at the root view of
		// the chosen layout.
		super.setWallPaper(activityLayout);
		// handleStateMessage closes this dialog on the first message it receives, whatever kind of
		// message that is.
		showLoadingDialog(getResources().getString(R.string.Home_upload_index));
		
		// ihomeLogic is assigned in initLogic and has to be set before this call, or this line
		// throws.
		ihomeLogic.getAppList();
		// Each receiver registered here is unregistered in onDestroy.
		registerReceiver(updateApplistBR,
				new IntentFilter(UPDATEAPPLIST_BR));
		registerReceiver(changeWallpaperBR,
				new IntentFilter(CHANGWALLPAPER_BR));
		registerReceiver(pushMessageBR,new IntentFilter("com.solrifen.jhdx.br.PUSHMESSAGE_BR_ACTION"));
		registerReceiver(refreshHeaderImageBR, new IntentFilter("com.solrifen.jhdx.br.REFRESH_HEADERIMAGE_BR_ACTION"));

		// The installed version name is sent for checking; the answer is handled in the VERSION
		// case.
		String version = getAppVersionName(this);
		ihomeLogic.getVersion(version);
		
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the badge picks up messages that were read on
		// other screens.
		setMessagePopLayout();
		
		MessageManage msgManager = new MessageManage(this, ShareprefenceUtil.getUser(this));
		if(null != msgManager){
			// Asks only for push messages newer than the stored newest-message time; the
			// empty-string concatenation turns that time into a String.
			ihomeLogic.getPushMessage(""+msgManager.getNewmsgTime(), ShareprefenceUtil.getUser(this), Utility.getDeviceId(this));
		}
		
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		RUNNINGTOP = false;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch logs it, and any receiver after the failing one stays registered.
		try{
			unregisterReceiver(updateApplistBR);
			unregisterReceiver(changeWallpaperBR);
			unregisterReceiver(pushMessageBR);
			unregisterReceiver(refreshHeaderImageBR);

		} catch(Exception e) {
			Log.e(TAG, "onDestroy e-------> " + e.getMessage());
		}
	}

	/**
	 * Returns the most recently created HomeActivity, or null if onCreate has never run.
	 */
	public static HomeActivity getInstance() {
		return instance;
	}

	/**
	 * Builds appList from the database apps whose codeApp also appears in the app list cached in
	 * preferences, then refreshes the view for the current style.
	 */
	public void refreshData() {
		if (appList != null) {
			// 本地应用中只保留服务返回列表里也存在的应用
			ArrayList<HomeAppEntity> dbList = ApplistDBManager.getInstance(this).getAppList();
			
			//上次储存
			String homeApplistJson = ShareprefenceUtil.getHomeApplist(this);
			// Parse errors are ignored; the cached JSON string is read again on each call.
			HomeEntity homeEntity = ParseJson.parseHomeJson(this, homeApplistJson, new ParseJsonListener(){

				@Override
				public void parseJsonErr(String err) {
					//do nothing
				}});
			ArrayList<HomeAppEntity> serviceAppList = homeEntity.getAppList();
			// If either list is null, appList keeps its old contents, but the view below is still
			// refreshed.
			if(dbList != null && serviceAppList != null){
				//进行对比
				appList.clear();
				
				//比对数据库中本地应用和服务返回应用，并剔除
				for(int i = 0, iLen = dbList.size(); i < iLen; i++){
					HomeAppEntity dbApp = dbList.get(i);
					String dbAppCode = dbApp.getCodeApp();
					for(int j = 0, jLen = serviceAppList.size(); j < jLen; j++){
						HomeAppEntity serviceApp = serviceAppList.get(j);
						// A database entry with a null codeApp never matches anything and is
						// dropped.
						if(null != dbAppCode && dbAppCode.equals(serviceApp.getCodeApp())){
							//类型为"3"的应用若已被删除则不显示；其他应用都显示
							if(dbApp.getAppType().equals("3")){
								if(dbApp.getIsDeleted() == 0){
									appList.add(dbApp);
								}
							}else{
								appList.add(dbApp);
							}
							// Stopping at the first match adds each database app at most once,
							// even if the service list repeats a code.
							break;
						}
					}
				}
			
				// Whenever both lists exist, a fixed campus-map entry is added after the matched
				// apps, with codeApp and appID set to "100".
				HomeAppEntity appEntityApp = new HomeAppEntity();
				// 校园地图
				appEntityApp.setAppType("2");
				appEntityApp.setCodeApp("100");
				appEntityApp.setDisplayName("校园地图");
				appEntityApp.setImgSrc("theMap:");
				appEntityApp.setURL("");
				appEntityApp.setName("校园地图");
				appEntityApp.setAppID("100");
				appEntityApp.setVersion("2");
				appEntityApp.setZipPath("2");
				appEntityApp.setLocalPath("theMap:");
				appList.add(appEntityApp);
				// When hasMarket is set, an empty HomeAppEntity always becomes the last item; the
				// HOME_SUC branches below follow the same rule.
				if (MyConstant.hasMarket) {
					appList.add(new HomeAppEntity());
				}
			}
			// Style 0 goes back to page 0, drops the old page views and rebuilds the dots from the
			// adapter's new count; style 1 gets no refresh.
			if (ShareprefenceUtil.getHomeStyle(HomeActivity.this) == 0) {
				// 刷新ViewPager数据
				mViewPager.setCurrentItem(0);
				if (mViewPager != null && mViewPagerAdapter != null) {
					mViewPager.removeAllViews();
					mViewPagerAdapter.refreshViewPager();
					initViewPagerIndexLayout(mViewPagerAdapter.getCount(), 0);
				}
			} 
			else if (2 == ShareprefenceUtil.getHomeStyle(this)) {
				if (style3_gridView_adapter != null) {
					style3_gridView_adapter.notifyDataSetChanged();
				}
			}
		}
	}


	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Closes the loading dialog opened in onCreate for every message type, including errors
		// and version results.
		closeLoadingDialog();
		switch (msg.what) {
		// The header and name are updated only when the entity is non-null. Style 0 then builds a
		// new pager adapter each time, style 2 notifies the grid over the same list, and style 1
		// changes nothing here.
		case FusionMessageType.HomeMsgType.HOME_SUC:
			// 应用列表获取成功
			HomeEntity homeEntity = (HomeEntity) msg.obj;
			if (homeEntity != null) {
				String userName = ShareprefenceUtil.getUserName(this);
				String photo = homeEntity.getPhoto();
				initUserMessage(userName, photo);

			}
			if (ShareprefenceUtil.getHomeStyle(this) == 0) {

				ArrayList<HomeAppEntity> homeAppList = homeEntity.getAppList();
				if (homeAppList != null) {
					appList.clear();
					appList.addAll(homeAppList);
					if (MyConstant.hasMarket) {
						appList.add(new HomeAppEntity());
					}
					initViewPager();
				}
			}
			else if (1 == ShareprefenceUtil.getHomeStyle(this)) {

			}
			else if (2 == ShareprefenceUtil.getHomeStyle(this)) {
				ArrayList<HomeAppEntity> homeAppList = homeEntity.getAppList();
				if (homeAppList != null) {
					appList.clear();
					appList.addAll(homeAppList);
					if (MyConstant.hasMarket) {
						appList.add(new HomeAppEntity());
					}
					if (style3_gridView_adapter != null) {
						style3_gridView_adapter.notifyDataSetChanged();
					}
				}
			}

			break;
		// Falls back to the app-list JSON saved in preferences when it is non-empty; msg.obj is
		// shown as the error text either way.
		case FusionMessageType.HOME_HTTP_ONERROR:
			// 服务器访问失败，取缓存appList信息
			String oldJson = ShareprefenceUtil.getHomeApplist(this);
			if (oldJson != null && oldJson.length() > 0) {
				ihomeLogic.getReturnAppList(oldJson);
			}
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		// The download URL is HEAD_URL followed by the path from the server. Status "1" first asks
		// the user, "2" goes straight to the download dialog, and any other status does nothing.
		case FusionMessageType.HomeMsgType.VERSION:
			// 版本检查结果
			CheckVersionModel checkVerionModel = (CheckVersionModel) msg.obj;
			String versionStatus = checkVerionModel.getStatus();
			String versionMsgStr = checkVerionModel.getMsg();
			String dataMsg = checkVerionModel.getDataMsg();
			String apkURL = HttpHelper.HEAD_URL
					+ checkVerionModel.getApkURL();
			Log.d(TAG, "versionStatus  : " + versionStatus);
			Log.d(TAG, "versionMsgStr  : " + versionMsgStr);
			Log.d(TAG, "apkURL  : " + apkURL);
			// 1-升级非必须，2-升级必须
			if ("1".equals(versionStatus)) {
				updateSelectDialog(apkURL, dataMsg);
			} else if ("2".equals(versionStatus)) {
				updateDialog(apkURL);
			}
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Shows the optional-upgrade prompt; confirming closes it and starts the same download path as
	 * a required upgrade.
	 */
	private void updateSelectDialog(final String url, String msg) {
		// A null message, or the literal text "null", becomes empty so the dialog does not display
		// "null".
		if (msg == null || msg.equals("null")) {
			msg = "";
		}
		showCustomDialog(
				getResources().getString(R.string.Campusmap_prompt),
				getResources().getString(R.string.Home_is_upgrade) + "\n"
						+ msg,
				getResources().getString(R.string.Home_upgrade),
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						closeCustomDialog();
						updateDialog(url);
					}
				});
	}

	/**
	 * Creates a new progress dialog on each call and reassigns mDialog, mBCancel and the progress
	 * views to it, then downloads the file to saveFilePath + saveFileName.
	 */
	private void updateDialog(String url) {
		mDialog = new Dialog(this, R.style.updateDialog);
		mDialog.setContentView(R.layout.update_version);
		mBCancel = (Button) mDialog.findViewById(R.id.down_bt);
		mBCancel.setOnClickListener(mBCancelOnClick);
		mTVDownLoadProcess = (TextView) mDialog.findViewById(R.id.down_tv);
		mPProcessBar = (ProgressBar) mDialog.findViewById(R.id.down_pb);
		mPProcessBar.setVisibility(View.VISIBLE);
		mPProcessBar.setIndeterminate(false);
		mDialog.show();
		FileManager.getInstance().downLoadFile(this, url, saveFilePath,
				saveFileName, mPProcessBar, mTVDownLoadProcess,
				new downloadListener() {

					@Override
					public void downloading() {

					}

					// Only a successful download leads anywhere; the progress and error callbacks
					// do nothing in this class.
					@Override
					public void downloadSuccess() {
						// installNewVersion
						installApk();
					}

					@Override
					public void downloadErr() {

					}
				});
	}

	public static String getNowTime() {
		Date now = new Date();
		return dateFormat.format(now);
	}

	/**
	 * Uses whichever dialog updateDialog stored last; it stops the running download and then
	 * dismisses that dialog.
	 */
	private OnClickListener mBCancelOnClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			FileManager.getInstance().stop();
			mDialog.dismiss();
		}
	};

	/**
	 * 安装新版本程序
	 */
	private void installApk() {
		// Reads the fixed path that updateDialog downloaded to, and returns silently if no file is
		// there.
		File apkfile = new File(saveFilePath + saveFileName);

		if (!apkfile.exists()) {
			return;
		}

		// A file that fails the check is deleted, so it cannot be installed later from this path.
		if (!isSignedLikeThisApp(apkfile)) {
			Log.e(TAG, "installApk: package or signature does not match, file discarded");
			apkfile.delete();
			return;
		}

		// Hands the archive to the system package installer through a file Uri with the APK MIME
		// type, then closes this screen.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(i);

		finish();
	}

	/**
	 * Returns false when the archive cannot be parsed, carries no signatures or names a different
	 * package. Otherwise it compares the archive's signature set with the installed app's: {S1}
	 * against {S1} gives true, {S1, S2} against {S1} gives false, and the order does not matter.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// With no installed signatures there is nothing to compare, so the archive is
			// rejected.
			if (installedInfo.signatures == null) {
				return false;
			}
			return new HashSet<android.content.pm.Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	/**
	 * Style 0 lookups. messagePopLayout and messagePopNumber are needed by setMessagePopLayout,
	 * and messageLayout and settingLayout by initButtons.
	 */
	private void findDefaultView() {
		headerIV = (ImageView) findViewById(R.id.home_headerimg);

		activityLayout = findViewById(R.id.home_bg);

		mViewPager = (ViewPager) findViewById(R.id.home_viewpager);

		mViewPagerIndexLayout = (LinearLayout) findViewById(R.id.home_viewpager_index);

		messageLayout = (LinearLayout) findViewById(R.id.home_message_btnlayout);

		settingLayout = (LinearLayout) findViewById(R.id.home_setting_btnlayout);
		
		nameTV = (TextView) findViewById(R.id.home_name);
		
		messagePopLayout = (LinearLayout) findViewById(R.id.home_message_pop);

		messagePopNumber = (TextView) findViewById(R.id.home_message_pop_number);

	}

	private PullToRefreshListView msgListView;
	/**
	 * Style 1 shows a pull-to-refresh message list handled by the base class instead of an app
	 * pager, so the badge and button views stay null.
	 */
	private void findPagemarkView() {
		headerIV = (ImageView) findViewById(R.id.style2_home_headerimg);

		activityLayout = findViewById(R.id.style2_home_bg);

		nameTV = (TextView) findViewById(R.id.style2_home_name);

		msgListView = (PullToRefreshListView) findViewById(R.id.style2_home_listview);

		super.findListView(msgListView);
		super.initMessageViews();
		super.getAllMessage(pageIndex);
	}
	
	private ViewPager style3ViewPager;
	private Style3_ViewPagerAdapter style3ViewpagerAdapter;
	private ImageButton style3_viewpager_leftbtn, style3_viewpager_rightbtn;
	private GridView style3_gridView;
	private Style3_GridViewAdapter style3_gridView_adapter;
	
	/**
	 * Style 3 is a two-page pager: page 0 holds the profile and buttons, page 1 holds the app
	 * grid. The arrow buttons jump between pages 0 and 1.
	 */
	private void findStyle3ViewPagerView() {
		style3ViewPager = (ViewPager) findViewById(R.id.style3_viewpager);
		style3_viewpager_leftbtn = (ImageButton) findViewById(R.id.style3_viewpager_leftbtn);
		style3_viewpager_rightbtn = (ImageButton) findViewById(R.id.style3_viewpager_rightbtn);
		// Starts on page 0, so only the right arrow is shown.
		style3_viewpager_leftbtn.setVisibility(View.GONE);
		style3_viewpager_rightbtn.setVisibility(View.VISIBLE);

		style3_viewpager_leftbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				style3ViewPager.setCurrentItem(0, true);
			}
		});
		
		style3_viewpager_rightbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				style3ViewPager.setCurrentItem(1, true);
			}
		});
		
		ArrayList<View> viewList = new ArrayList<View>();
		View leftView = getLayoutInflater().inflate(R.layout.style3_home, null);
		View rightView = getLayoutInflater().inflate(R.layout.style3_applist, null);
		viewList.add(leftView);
		viewList.add(rightView);
		style3ViewpagerAdapter = new Style3_ViewPagerAdapter(this, viewList);
		style3ViewPager.setAdapter(style3ViewpagerAdapter);
		style3ViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// When the pager is idle, only the arrow pointing to the other page is shown; both
				// are hidden while dragging, and settling changes nothing.
				switch (arg0) {
				case ViewPager.SCROLL_STATE_IDLE:  
					switch (style3ViewPager.getCurrentItem()) {
					case 0:
						style3_viewpager_leftbtn.setVisibility(View.GONE);
						style3_viewpager_rightbtn.setVisibility(View.VISIBLE);
						break;
					case 1:
						style3_viewpager_leftbtn.setVisibility(View.VISIBLE);
						style3_viewpager_rightbtn.setVisibility(View.GONE);
						break;
					}
					break;  
				case ViewPager.SCROLL_STATE_DRAGGING:
					style3_viewpager_leftbtn.setVisibility(View.GONE);
					style3_viewpager_rightbtn.setVisibility(View.GONE);
					break;  
				case ViewPager.SCROLL_STATE_SETTLING:  
					break;  
				}
			}
		});
		
		
		// These views belong to the inflated page layouts, so they are found through leftView and
		// rightView rather than through the activity's findViewById.
		headerIV = (ImageView) leftView.findViewById(R.id.style3_home_headerimg);

		activityLayout = findViewById(R.id.style3_home_bg);
		// This fixed background is set before onCreate calls setWallPaper on the same view.
		activityLayout.setBackgroundResource(R.drawable.style3_home_bg);

		messageLayout = (LinearLayout) leftView.findViewById(R.id.style3_home_message_btnlayout);

		settingLayout = (LinearLayout) leftView.findViewById(R.id.style3_home_setting_btnlayout);
		
		messagePopLayout = (LinearLayout) leftView.findViewById(R.id.style3_home_message_pop);

		messagePopNumber = (TextView) leftView.findViewById(R.id.style3_home_message_pop_number);

		nameTV = (TextView) leftView.findViewById(R.id.style3_home_name);

		style3_gridView = (GridView) rightView.findViewById(R.id.style3_applist_gridview);
		// The grid shares appList, which is why the HOME_SUC and refreshData paths only call
		// notifyDataSetChanged for style 2.
		style3_gridView_adapter = new Style3_GridViewAdapter(this, appList);
		style3_gridView.setAdapter(style3_gridView_adapter);
	}
	
	/**
	 * For the "guest" user the name becomes the guest label and tapping the header opens login.
	 * Other users get a header that cannot be clicked and a photo loaded from HEAD_URL + photo
	 * when photo is non-empty.
	 */
	private void initUserMessage(String userName, String photo) {
		String userID = ShareprefenceUtil.getUser(this);
		if ("guest".equals(userID)) {
			userName = getString(R.string.Setting_guest);
			headerIV.setClickable(true);
			headerIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							"com.solrifen.jhdx.action.LoginActivity");
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
				}
			});
		} else {
			headerIV.setClickable(false);
			if (photo != null && !"".equals(photo)) {
				Utility.headerBitmapUrl = photo;
				imgLoader.displayImage(
						HttpHelper.HEAD_URL + photo, headerIV,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitMap) {
								// The bitmap is kept in Utility so refreshHeaderImageBR can show
								// it again later; style 2 also stores and shows a rounded copy.
								Utility.headerBitmap = bitMap;
								
								if (2 == ShareprefenceUtil.getHomeStyle(HomeActivity.this)) {
									Utility.headerBitmap_round = Utility.toRoundBitmap(Utility.headerBitmap);
									headerIV.setImageBitmap(Utility.headerBitmap_round);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}
		}
		// Style 0 puts the welcome text and name on two lines, style 1 separates them with four
		// spaces, and style 2 shows the name alone.
		if (userName != null) {
			if(ShareprefenceUtil.getHomeStyle(this) == 0){
				nameTV.setText(Utility.getWelcome(this)+"\n"+userName);
			}
			else if(1 == ShareprefenceUtil.getHomeStyle(this)){
				nameTV.setText(Utility.getWelcome(this)+"    "+userName);
			}
			else if(2 == ShareprefenceUtil.getHomeStyle(this)){
				nameTV.setText(userName);
			}
		}
	}

	/**
	 * Needs messageLayout and settingLayout to be found first, which is why only styles 0 and 2
	 * call it.
	 */
	private void initButtons() {
		// 为Button设置点击事件
		messageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.solrifen.jhdx.action.MessageNewActivity");
				startActivity(intent);
			}
		});
		
		settingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.solrifen.jhdx.action.SettingActivity");
				startActivity(intent);
			}
		});
	}

	/**
	 * Makes a new adapter over appList on every call and keeps the dots in step with the selected
	 * page.
	 */
	private void initViewPager() {
		// viewpager init
		mViewPagerAdapter = new ViewPagerAdapter(HomeActivity.this, appList);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.d(TAG, "onPageSelected : " + arg0);
				int iLen = mViewPagerIndexLayout.getChildCount();
				// Only the dot whose index equals the selected page uses dot_select; all the
				// others use dot_noamal.
				for (int i = 0; i < iLen; i++) {
					ImageView indexIV = (ImageView) ((LinearLayout) mViewPagerIndexLayout
							.getChildAt(i))
							.findViewById(R.id.home_viewpager_index_item_img);
					if (arg0 == i) {
						indexIV.setBackgroundResource(R.drawable.dot_select);
					} else {
						indexIV.setBackgroundResource(R.drawable.dot_noamal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});
		initViewPagerIndexLayout(mViewPagerAdapter.getCount(), 0);
	}

	/**
	 * Rebuilds the page dots from scratch. A count of 0 or 1 leaves the row empty; a count of 3
	 * with curIndex 0 gives three dots with the first one selected.
	 */
	private void initViewPagerIndexLayout(int count, int curIndex) {
		mViewPagerIndexLayout.removeAllViews();
		if (count > 1) {
			getLayoutInflater();
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < count; i++) {
				LinearLayout itemLayout = (LinearLayout) inflater.inflate(
						R.layout.home_viewpager_index_item, null);
				ImageView indexIV = (ImageView) itemLayout
						.findViewById(R.id.home_viewpager_index_item_img);
				if (curIndex == i) {
					indexIV.setBackgroundResource(R.drawable.dot_select);
				} else {
					indexIV.setBackgroundResource(R.drawable.dot_noamal);
				}
				mViewPagerIndexLayout.addView(itemLayout);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly: confirming clears RUNNINGTOP, finishes this
		// activity and calls MCActivityManager's exit.
		showCustomDialog(
				getResources().getString(R.string.Campusmap_prompt),
				getResources().getString(R.string.Home_exit_app),
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						RUNNINGTOP = false;
						closeCustomDialog();
						finish();
						MCActivityManager.getInstance().exit();
					}
				});
	}

	public BroadcastReceiver changeWallpaperBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setWallPaper(activityLayout);
		}
	};
	
	public BroadcastReceiver updateApplistBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};
	
	private BroadcastReceiver pushMessageBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("PushMessage", "Home Activity onReceive");
			setMessagePopLayout();
		}
	};
	
	/**
	 * Style 2 shows the rounded header bitmap and the other styles the plain one; nothing changes
	 * while the matching bitmap is still null.
	 */
	private BroadcastReceiver refreshHeaderImageBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (2 == ShareprefenceUtil.getHomeStyle(HomeActivity.this)) {
				if (Utility.headerBitmap_round != null) {
					headerIV.setImageBitmap(Utility.headerBitmap_round);
				}
			} else {
				if (Utility.headerBitmap != null) {
					headerIV.setImageBitmap(Utility.headerBitmap);
				}
			}
		}
	};
	
	@Override
	protected void initLogic() {
		// Runs the base setup first, then fetches the home logic by its interface type, so that
		// ihomeLogic exists before onCreate uses it.
		super.initLogic();
		// 视图持有的logic
		ihomeLogic = (IHomeLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IHomeLogic.class);
	}

	/**
	 * Styles 0 and 2 show the badge with the unread count, or hide it when the count is 0 or
	 * below; style 1 has no badge views, so nothing happens for it.
	 */
	private void setMessagePopLayout() {
		if (ShareprefenceUtil.getHomeStyle(this) == 0 || 2 == ShareprefenceUtil.getHomeStyle(this)) {
			MessageManage msgManaer = new MessageManage(this, ShareprefenceUtil.getUser(this));
			int unReadNum = msgManaer.getNewsNum();
			if(unReadNum > 0){
				messagePopLayout.setVisibility(View.VISIBLE);
				messagePopNumber.setText(""+unReadNum);
			}else{
				messagePopLayout.setVisibility(View.GONE);
			}
		}else if (1 == ShareprefenceUtil.getHomeStyle(this)) {
			
		}
	}
	
	/**
	 * Creates and shows a new dialog on each call without keeping a reference to it.
	 */
	private void rightSceneDialog() {
		Dialog sceneRightDia = new Dialog(this, R.style.custom_dialog_style);
		sceneRightDia.setContentView(R.layout.scene_more_dialog);
		sceneRightDia.show();
	}
	
	
}
