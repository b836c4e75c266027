/*
 * Binds a list of AppEntity records to rows that show an app's icon, name, size, description and
 * download count, plus one action button. The constructor loads the locally installed list from
 * ApplistDBManager. getView compares each entry against that list and against the download
 * manager's in-progress state to choose a button type. A click starts a download, asks before
 * uninstalling, or shows a progress toast. Download and uninstall results come back through
 * mHandler, which reloads the local list and sends broadcasts so that the rows get redrawn with
 * new button states.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.AppMarketDownloadManager;
import com.solrifen.jhdx.component.http.AppMarketDownloadManager.DownloadAppListener;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.AppEntity;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;

public class AppMarketListAdapter extends BaseAdapter {
	private static final String TAG = "AppMarketListAdapter";

	private LayoutInflater inflater;
	private ArrayList<AppEntity> appList;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	/**
	 * Snapshot of the locally saved apps; getInstallBtnType reads only this copy, so it must be
	 * reloaded (REFRESH_WAHT) after any database change or buttons show stale state.
	 */
	private ArrayList<HomeAppEntity> dbAppList;
	private ApplistDBManager dbManager;
	/**
	 * Message codes for mHandler; DOWNLOAD_SUC_WHAT and UNINSTALL_SUC_WHAT each chain into
	 * REFRESH_WAHT.
	 */
	final private static int REFRESH_WAHT = 0x08;
	final private static int DOWNLOAD_SUC_WHAT = 0x09;
	final private static int UNINSTALL_SUC_WHAT = 0x0A;

	/**
	 * Static labels filled by the constructor, so every instance shares them and the latest
	 * constructed adapter's resources win.
	 */
	private static String STR_INSTALL;
	private static String STR_LOADING;
	private static String STR_UPDATE;
	private static String STR_UPDATEING;
	private static String STR_UNINSTALL;
	private static String STR_OUTOFCONTROL;
	private String AppMarketList_unknown;
	private String Campusmap_prompt;
	private String AppMarketList_affirm_unload;
	private static String AppM_activity_intro;
	private static String BrowseWallpaper_download;
	/**
	 * Button states chosen by getInstallBtnType and rendered by setButtonText; the click handler
	 * in getView branches on the same values.
	 */
	private static final int BTNTYPE_INSTALL = 1;
	private static final int BTNTYPE_UPDATE = 2;
	private static final int BTNTYPE_UNINSTALL = 3;
	private static final int BTNTYPE_LOADING = 4;
	private static final int BTNTYPE_UPDATEING = 5;
	private static final int BTNTYPE_OUTOFCONTROL = 6;

	/**
	 * The no-argument Handler runs on the looper of the thread that builds the adapter, which lets
	 * download callbacks reach the context and toasts through messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_SUC_WHAT:
				// Queued rather than run inline, so the reload happens after this toast and
				// broadcast finish.
				sendEmptyMessage(REFRESH_WAHT);
				// 弹出提示框，告知安装完毕
				Toast toast = Toast.makeText(context, R.string.AppMarketList_download_finish, Toast.LENGTH_SHORT);
				toast.show();

				// 发出应用列表更新广播
				Intent intentUpdateAppList = new Intent("com.solrifen.jhdx.home.updateapplist_br");
				context.sendBroadcast(intentUpdateAppList);

				break;
			case UNINSTALL_SUC_WHAT:
				sendEmptyMessage(REFRESH_WAHT);
				Toast toastuns = Toast.makeText(context, R.string.AppMarketList_unload_success, Toast.LENGTH_SHORT);
				toastuns.show();

				// 发出应用列表更新广播
				Intent intentUpdateAppList2 = new Intent("com.solrifen.jhdx.home.updateapplist_br");
				context.sendBroadcast(intentUpdateAppList2);

				break;
			case REFRESH_WAHT:
				// Reloading here is what later lets getView pick Uninstall instead of Install once
				// the database row exists, or the reverse after an uninstall.
				dbAppList = dbManager.getAppList();

				// 发出应用状态更新的广播
				Intent intentUpdateAppState = new Intent("com.solrifen.jhdx.ui.appdownload_broadcast_action");
				context.sendBroadcast(intentUpdateAppState);

				break;
			}
		}
	};

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param data
	 */
	public AppMarketListAdapter(Context context, ArrayList<AppEntity> data) {
		// Icon loading caches in memory and on disk.
		this.context = context;
		appList = data;
		inflater = LayoutInflater.from(context);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		dbManager = ApplistDBManager.getInstance(context);
		dbAppList = dbManager.getAppList();
		STR_INSTALL = context.getResources().getString(R.string.AppMarketList_install);
		STR_LOADING = context.getResources().getString(R.string.AppMarketList_downloading);
		STR_UPDATE = context.getResources().getString(R.string.AppMarketList_update);
		STR_UPDATEING = context.getResources().getString(R.string.AppMarketList_updating);
		STR_UNINSTALL = context.getResources().getString(R.string.AppMarketList_unload);
		STR_OUTOFCONTROL = context.getResources().getString(R.string.AppMarketList_authority_extr);
		AppMarketList_unknown = context.getResources().getString(R.string.AppMarketList_unknown);
		Campusmap_prompt = context.getResources().getString(R.string.Campusmap_prompt);
		AppMarketList_affirm_unload = context.getResources().getString(R.string.AppMarketList_affirm_unload);
		AppM_activity_intro = context.getResources().getString(R.string.AppM_activity_intro);
		BrowseWallpaper_download = context.getResources().getString(R.string.BrowseWallpaper_download);

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows keep the old view, so every widget below is rebound on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.appmarket_adapter, null);
		}
		ImageView iconIV = (ImageView) view.findViewById(R.id.appmarket_adapter_img);
		TextView nameTV = (TextView) view.findViewById(R.id.appmarket_adapter_appname);
		TextView sizeTV = (TextView) view.findViewById(R.id.appmarket_adapter_appsize);// 应用大小
		TextView descTV = (TextView) view.findViewById(R.id.appmarket_adapter_desc);// 应用简介
		final Button installBtn = (Button) view.findViewById(R.id.appmarket_adapter_installbtn);// 安装按钮
		TextView appCountTV = (TextView) view.findViewById(R.id.appmarket_adapter_appcount);// 下载次数

		final AppEntity appEntity = appList.get(position);

		final String zipPath = appEntity.getZipPath();
		final String imgSrc = appEntity.getImagesrc();
		final String appName = appEntity.getNameApp();
		final String appSize = appEntity.getFileSize();// 应用大小
		final String displayName = appEntity.getDisplayName();
		final String appCount = appEntity.getNumAccess();

		nameTV.setText(appName + "");
		// English mode shows the bare size; any other mode prefixes a localized label. In both, a
		// null or empty size becomes the unknown string.
		if(getlanFlage()!=null && getlanFlage().equals("english")){
			String size = appSize;
			if (size==null || size.equals("")) {
				size = AppMarketList_unknown;
			}
			sizeTV.setText(size);
		}else{
			StringBuilder sb=new StringBuilder(context.getResources().getString(R.string.AppMarketList_big_small));
			String size = appSize;
			if (size==null || size.equals("")) {
				size = AppMarketList_unknown;
			}
			sizeTV.setText(sb.append(size).toString());
		}
		
		String desc = appEntity.getDesc();// 应用简介
		// The literal text "null" in the description is treated as missing.
		if (desc==null || desc.equals("null")) {
			desc = "";
		}
		descTV.setText(AppM_activity_intro + desc);

		if (appCount==null || appCount.equals("null")) {
			appCountTV.setText("");
		} else if(getlanFlage()!=null && getlanFlage().equals("english")){
			appCountTV.setText(appCount+" downloads");
		}else{
		appCountTV.setText(BrowseWallpaper_download + appCount + " 次");
		}

		if (imgSrc != null && imgSrc.length() > 0) {
			if (imgSrc.startsWith("http://")) {
				imgLoader.displayImage(imgSrc, iconIV, options);
			} else {
				imgLoader.displayImage(HttpHelper.HEAD_URL + imgSrc, iconIV, options);
			}
		}

		// btnType is fixed at bind time and captured by the listener, so a click acts on the state
		// when the row was drawn.
		final int btnType = getInstallBtnType(appEntity);
		setButtonText(btnType, installBtn);
		installBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isConnectNet = Utility.CheckNetwork(context);
				// Every button type, even the progress toasts, needs a network connection first.
				if (!isConnectNet) {
					Toast toast = Toast.makeText(context, HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR, Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				switch (btnType) {
				case BTNTYPE_INSTALL:// 安装
					// Text changes at once for feedback; the real state comes back through
					// beginDownload and REFRESH_WAHT.
					installBtn.setText(STR_LOADING);
					downloadApp(HttpHelper.HEAD_URL + zipPath, appName, MyConstant.JS_ZIP_PATH, displayName, appEntity);
					break;
				case BTNTYPE_UPDATE:
					installBtn.setText(STR_UPDATEING);
					// 下载到本地文件夹内
					downloadApp(HttpHelper.HEAD_URL + zipPath, appName, MyConstant.JS_ZIP_PATH, displayName, appEntity);
					break;
				case BTNTYPE_UNINSTALL:
					// Uninstalling only happens after the user confirms in the dialog.
					Utility.showCustomDialog(context, Campusmap_prompt, AppMarketList_affirm_unload + appName + " ?", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Utility.closeCustomDialog();
							// 删除数据库
							uninstallApp(appEntity);
						}
					});
					break;
				case BTNTYPE_LOADING:
					Toast toast=Toast.makeText(AppMarketListAdapter.this.context,R.string.AppMarketList_download_ing, Toast.LENGTH_SHORT);
					toast.show();

					break;
				case BTNTYPE_UPDATEING:
					Toast toastup=Toast.makeText(AppMarketListAdapter.this.context,R.string.AppMarketList_update_ing, Toast.LENGTH_SHORT);
					toastup.show();

					break;
				}

			}
		});

		return view;
	}

	/**
	 * 卸载应用
	 * 
	 * @param appEntity
	 */
	private void uninstallApp(AppEntity appEntity) {
		// 删除数据库中的数据
		if(appEntity.getTypeApp().equals("3")){
			dbManager.setHomeAppdownloadState(appEntity.getCodeApp(), false);
			dbManager.setHomeAppdeleteState(appEntity.getCodeApp(), 1);			
		}else{
			dbManager.deleteHomeApp(appEntity.getCodeApp());
		}
	
		mHandler.sendEmptyMessage(UNINSTALL_SUC_WHAT);
	}

	/**
	 * 得到按钮类型
	 * 
	 * @param appEntity
	 * @return int
	 */
	private int getInstallBtnType(AppEntity appEntity) {
		// Returns a disabled state for server state 2. Otherwise it scans dbAppList for the first
		// entry with the same name; a null name matches nothing. For a type "3" app, the match
		// only counts if isDownloaded returns 1. Example: a saved "1.1" against a server "1.2"
		// gives UPDATE, and equal versions give UNINSTALL.
		int type = BTNTYPE_INSTALL;
		// 服务器返回是禁用
		if (2 == appEntity.getState()) {
			return BTNTYPE_OUTOFCONTROL;
		}
		// 服务器返回是正常
		String name, saveVersion = null;
		String version = appEntity.getVersion();
		boolean find = false;
		name = appEntity.getNameApp();
		int size = dbAppList.size();

		for (int i = 0; i < size; i++) {
			if (name==null || !name.equals(dbAppList.get(i).getName())) {
				continue;
			}

			if("3".equals(appEntity.getTypeApp()) ){
				if(ApplistDBManager.getInstance(context).isDownloaded(appEntity.getIdApp())==1){
					find = true;
					saveVersion = dbAppList.get(i).getVersion();
					break;
				}
			
			}else{
				find = true;
				saveVersion = dbAppList.get(i).getVersion();
			
			}
			// The loop stops at the first name match even if that type "3" entry was not
			// downloaded, so later entries with the same name are never checked.
			break;
		}

		if (find) {
			// A found app that is downloading again means an update is running. An app not found
			// but downloading means a first install is running.
			if (AppMarketDownloadManager.getInstance().appIsloading(appEntity)) {
				return BTNTYPE_UPDATEING;
			} else if (saveVersion != null) {
				if (saveVersion.equals(version)) {
					// 同版本,不需要安装
					type = BTNTYPE_UNINSTALL;
				} else {
					// 不同版本，需要安装
					type = BTNTYPE_UPDATE;
				}
			}

		} else {
			if (AppMarketDownloadManager.getInstance().appIsloading(appEntity)) {
				return BTNTYPE_LOADING;
			} else {
				type = BTNTYPE_INSTALL;
			}
		}
		return type;
	}

	/**
	 * 设置按钮的文字以及类型
	 * 
	 * @param type
	 * @param installBtn
	 */
	private void setButtonText(int type, Button installBtn) {
		Log.d(TAG, "type : " + type);
		// Background and clickability are reset first, because a recycled button may still carry
		// the look of another state.
		installBtn.setBackgroundResource(R.drawable.bt_install);
		installBtn.setClickable(true);
		switch (type) {
		case BTNTYPE_INSTALL:
			installBtn.setText(STR_INSTALL);
			break;
		case BTNTYPE_UPDATE:
			installBtn.setText(STR_UPDATE);
			installBtn.setBackgroundResource(R.drawable.btn4);
			break;
		case BTNTYPE_UNINSTALL:
			installBtn.setText(STR_UNINSTALL);
			installBtn.setBackgroundResource(R.drawable.btn_xiezai);
			break;
		case BTNTYPE_LOADING:
			installBtn.setText(STR_LOADING);
			break;
		case BTNTYPE_UPDATEING:
			installBtn.setText(STR_UPDATEING);
			;
			break;
		case BTNTYPE_OUTOFCONTROL:
			installBtn.setText(STR_OUTOFCONTROL);
			installBtn.setClickable(false);
			installBtn.setBackgroundResource(R.drawable.bt_quanxianwai);
			break;
		}
	}

	/**
	 * 字节数转换成K，非数字转换成 “未知”
	 * 
	 * @param sizeStr
	 * @return String
	 */
	private String getAppSize(String sizeStr) {
		// Whole kilobytes, rounded down. Example: "2048" gives "2K", while "1024" or less gives an
		// empty string. Text that is not a number gives the unknown string.
		String size = "";
		try {
			int value = Integer.parseInt(sizeStr);
			if (value > 1024) {
				int kb = value / 1024;
				size = kb + "K";
			}
			return size;
		} catch (NumberFormatException e) {
			return AppMarketList_unknown;
		}
	}

	/**
	 * 安装应用,主要开启线程下载
	 */
	private void downloadApp(String downloadURL, String appName, String savePath, String fileName, AppEntity appEntity) {
		// 开启线程下载
		AppMarketDownloadManager.getInstance().startThread(context, downloadURL, appName, savePath, fileName, appEntity,
				new DownloadAppListener() {

					@Override
					public void downloadSuccess(String successFileName, Object object) {
						Log.d(TAG, "downloadSuccess");
						final AppEntity appEntity = (AppEntity) object;
						// The archive is unpacked into the same folder it was saved in.
						String source = MyConstant.JS_ZIP_PATH + "/" + successFileName;
						// 解压并 发送完成消息
						try {
							// 解压
							FileManager.getInstance().unZipFolder(source, MyConstant.JS_ZIP_PATH);

							// Copies the server entry into a local record marked as downloaded, so
							// the next reload of dbAppList finds it.
							HomeAppEntity homeAppEntity = new HomeAppEntity();
							homeAppEntity.setAppType(appEntity.getTypeApp());
							homeAppEntity.setCodeApp(appEntity.getCodeApp());
							homeAppEntity.setDisplayName(appEntity.getDisplayName());
							homeAppEntity.setImgSrc(appEntity.getImagesrc());
							homeAppEntity.setName(appEntity.getNameApp());
							homeAppEntity.setURL(appEntity.getUrl());
							homeAppEntity.setVersion(appEntity.getVersion());
							homeAppEntity.setZipPath(appEntity.getZipPath());
							homeAppEntity.setLocalPath(appEntity.getLocalPath());
							homeAppEntity.setAppID(appEntity.getIdApp());
							homeAppEntity.setDownloaded(1);
							homeAppEntity.setOrderIndex(appEntity.getOrderIndex());
							// 保存数据
							ApplistDBManager dbmanager = ApplistDBManager.getInstance(context);
							dbmanager.insertHomeApp(homeAppEntity);
							// 发送完成消息
							mHandler.sendEmptyMessage(DOWNLOAD_SUC_WHAT);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, R.string.AppMarketList_decompression_fail + e.getMessage());
							// 告知用户并恢复状态
							downloadErr(context.getString(R.string.AppMarketList_decompression_fail) + e.getMessage());
						}

					}

					@Override
					public void downloadErr(final String err) {
						// Posted to mHandler so the toast and refresh run on the handler's thread,
						// whatever thread calls this.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, err, Toast.LENGTH_LONG).show();
								// 状态恢复
								mHandler.sendEmptyMessage(REFRESH_WAHT);
							}
						});

					}

					@Override
					public void downloading() {
						// 暂无
					}

					@Override
					public void beginDownload() {
						Log.d(TAG, "beginDownload ");
						// Refreshing here makes the row show the in-progress state, because
						// appIsloading is now true for this entry.
						mHandler.sendEmptyMessage(REFRESH_WAHT);
					}
				});

	}

	public int getCount() {
		// A null list is shown as an empty list.
		return appList == null ? 0 : appList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns an empty string when no language was stored, which takes the non-English branches in
	 * getView.
	 */
	public String getlanFlage() {
		SharedPreferences sp = context.getSharedPreferences("lanFlag", Context.MODE_PRIVATE);
		return sp.getString("lanFlag", "");
	}

}
