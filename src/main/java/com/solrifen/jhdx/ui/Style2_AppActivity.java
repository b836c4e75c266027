/*
 * Shows the user's apps in a grid: on creation it shows a loading dialog and asks the home logic
 * for the list, and the result arrives in handleStateMessage, which closes the dialog and fills
 * the grid. Later refreshes come through the update broadcast, which reloads the list from the
 * local database. Both paths clear and refill the shared appList, append an empty entry when
 * MyConstant.hasMarket is set, and then pass the new size to the adapter before notifying it. The
 * two receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.solrifen.jhdx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IHomeLogic;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.model.HomeEntity;
import com.solrifen.jhdx.ui.adapter.HomeGridViewAdapter;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;

/**
 * 应用列表界面
 *
 *@filename Style2_AppActivity
 */
public class Style2_AppActivity extends BasicActivity{
	
	private final static String TAG = "Style2_AppActivity";

	private GridView mGirdView;
	private HomeGridViewAdapter adapter;
	
	private IHomeLogic ihomeLogic;
	/**
	 * Handed to the adapter when it is built and only ever cleared and refilled, never replaced,
	 * so later refills reach the grid without a new adapter.
	 */
	private ArrayList<HomeAppEntity> appList = new ArrayList<HomeAppEntity>(); 
	private LinearLayout mainLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style2_app);
		findView();
		initView();
		// The dialog opened here is closed by handleStateMessage, whatever message type arrives.
		showLoadingDialog(getResources().getString(R.string.ShareSetting_upload_applist));
		// ihomeLogic is assigned only in initLogic, so initLogic must have run before this call.
		ihomeLogic.getAppList();
		registerReceiver(updateApplistBR, new IntentFilter("com.solrifen.jhdx.home.updateapplist_br"));
		registerReceiver(changeWallpaperBR, new IntentFilter("com.solrifen.jhdx.home.changwallpaper_BR"));
		super.setWallPaper(mainLayout);
	}
	
	private void findView(){
		mainLayout = (LinearLayout)findViewById(R.id.style2_app_bg);
		mGirdView = (GridView)findViewById(R.id.style2_app_girdview);
		// The list is still empty here, so the adapter starts with a count of 0 until setAppCount
		// is called after a load.
		adapter = new HomeGridViewAdapter(this,appList,0,appList.size());
		mGirdView.setAdapter(adapter);
	}
	
	private void initView(){
		initTitleWidthoutBack(getResources().getString(R.string.Style2_App_my_app)); 
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Closed before the switch, so error and unrecognised messages also dismiss the loading
		// dialog.
		closeLoadingDialog();
		switch (msg.what) {
		case FusionMessageType.HomeMsgType.HOME_SUC:
			HomeEntity homeEntity = (HomeEntity)msg.obj;
			ArrayList<HomeAppEntity> homeAppList = homeEntity.getAppList();
			// A null list leaves the grid showing whatever it had before.
			if(homeAppList!=null){
				appList.clear();
				appList.addAll(homeAppList);
				if(MyConstant.hasMarket){
					// The empty entry becomes one extra last cell, so with 5 apps the adapter
					// count is 6.
					appList.add(new HomeAppEntity());
				}
				adapter.setAppCount(appList.size());
				adapter.notifyDataSetChanged();
			}
			break;
		case FusionMessageType.HOME_HTTP_ONERROR:
			Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		ihomeLogic = (IHomeLogic)LogicBuilder.getInstance(this).getLogicByInterface(IHomeLogic.class);
	}
	
	public BroadcastReceiver updateApplistBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 仅在首页样式为 1 时从数据库刷新应用列表
			int homeStyle = ShareprefenceUtil.getHomeStyle(Style2_AppActivity.this);
			if(1 == homeStyle){
				// Only this database copy is read here; no network request is made on a broadcast.
				ArrayList<HomeAppEntity> dbList = ApplistDBManager.getInstance(Style2_AppActivity.this).getAppList();
				if(dbList!=null){
					appList.clear();
					appList.addAll(dbList);
					if(MyConstant.hasMarket){
						appList.add(new HomeAppEntity());
					}
					int iLen = appList.size();
					// The loop covers the appended empty entry too, so its name is logged as well.
					for(int i=0;i<iLen;i++){
						HomeAppEntity appEntity = appList.get(i);
						Log.d(TAG,"i= "+i+" name: "+appEntity.getName());
					}
					adapter.setAppCount(appList.size());
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	public BroadcastReceiver changeWallpaperBR = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
	      setWallPaper(mainLayout);
	    }
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in onCreate; each receiver is registered exactly once
		// there.
		unregisterReceiver(updateApplistBR);
		unregisterReceiver(changeWallpaperBR);
	}
	
}
