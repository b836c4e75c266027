/*
 * Builds a three-tab screen (home, apps, settings) in which each tab's content is an activity
 * started by an action intent. Every tab indicator is its own copy of the same item layout, given
 * a distinct icon, label and gravity. The selected tab is shown by its label colour: the first tab
 * is coloured by hand at start, and a change listener recolours all three labels afterwards. A
 * back-key press is intercepted to ask for confirmation, and confirming finishes this screen and
 * exits through MCActivityManager.
 */
package com.solrifen.jhdx.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.MCActivityManager;
import com.solrifen.jhdx.util.Utility;

public class Style2_HomeTab extends TabActivity{
    
	private static final String TAG = "Style2_HomeTab";
	
	/**
	 * These ids are also the values the tab-change listener compares against, so renaming one
	 * without the other breaks the recolouring.
	 */
	private static final String MAIN_TABID = "mainTab";
	private static final String APP_TABID = "appTab";
	private static final String SETTING_TABID = "settingTab";
	
	private static final int TABCOLOR_NOMAL = Color.WHITE;
	/**
	 * Label colour for the selected tab, with an opaque alpha byte; every other label uses white.
	 */
	private static final int TABCOLOR_SELECT = 0xFF24ACF2;
	private TabHost tabHost;
	private TabHost.TabSpec mainTab,appTab,settingTab;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style2_hometab);
		tabHost = getTabHost();
		
		mainTab = tabHost.newTabSpec(MAIN_TABID);
		appTab = tabHost.newTabSpec(APP_TABID);
		settingTab = tabHost.newTabSpec(SETTING_TABID);
		
		// Tab按钮添加要显示的内容
		Intent mainIntent = new Intent("com.solrifen.jhdx.action.HomeActivity");    //首页
		// Each tab's content comes from an implicit intent, so each action string must resolve to
		// an activity for the tab to show anything.
		mainTab.setContent(mainIntent);
		Intent appIntent = new Intent("com.solrifen.jhdx.action.Style2_AppActivity"); //应用
		appTab.setContent(appIntent);
		Intent settingIntent = new Intent("com.solrifen.jhdx.action.SettingActivity");     //设置
		settingTab.setContent(settingIntent);
		
		// 初始化Tab
		LayoutInflater inflater = getLayoutInflater();
		// Each tab needs its own inflated view, because a single view can serve as the indicator
		// of only one tab.
		View mainTabView = inflater.inflate(R.layout.scene_tab_item, null);
		View appTabView = inflater.inflate(R.layout.scene_tab_item, null);
		View settingTabView = inflater.inflate(R.layout.scene_tab_item, null);
		
		//存放Img的Layout
		LinearLayout mainTabimgLayout = (LinearLayout)mainTabView.findViewById(R.id.scene_tab_item_imglayout);
		LinearLayout appTabimgLayout= (LinearLayout)appTabView.findViewById(R.id.scene_tab_item_imglayout);
		LinearLayout settingTabimgLayout = (LinearLayout)settingTabView.findViewById(R.id.scene_tab_item_imglayout);
		
		//Img部分
		ImageView mainTabIV = (ImageView)mainTabimgLayout.findViewById(R.id.scene_tab_item_img);
		ImageView appTabIV = (ImageView)appTabimgLayout.findViewById(R.id.scene_tab_item_img);
		ImageView settingTabIV = (ImageView)settingTabimgLayout.findViewById(R.id.scene_tab_item_img);
		
		//文字部分
		final TextView mainTabTV = (TextView)mainTabimgLayout.findViewById(R.id.scene_tab_item_text);
		// Declared final so the anonymous tab-change listener below can recolour them.
		final TextView appTabTV = (TextView)appTabimgLayout.findViewById(R.id.scene_tab_item_text);
		final TextView settingTabTV = (TextView)settingTabimgLayout.findViewById(R.id.scene_tab_item_text);
		
		// The three labels are made visible explicitly here.
		mainTabTV.setVisibility(View.VISIBLE);
		appTabTV.setVisibility(View.VISIBLE);
		settingTabTV.setVisibility(View.VISIBLE);
		
		// 初始化图片
		mainTabIV.setBackgroundResource(R.drawable.style2_hometab_home);
		appTabIV.setBackgroundResource(R.drawable.style2_hometab_app);
		settingTabIV.setBackgroundResource(R.drawable.style2_hometab_setting);
		
		// 初始化文字
		mainTabTV.setText(R.string.Style2_HomeTab_index);
		appTabTV.setText(R.string.Style2_HomeTab_app);
		settingTabTV.setText(R.string.Style2_HomeTab_setting);

		// 默认选中状态
		mainTabTV.setTextColor(TABCOLOR_SELECT);
		appTabTV.setTextColor(TABCOLOR_NOMAL);
		settingTabTV.setTextColor(TABCOLOR_NOMAL);
		
		//设定文字跟位置的关系
		mainTabimgLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Left, centre and right gravity place the contents of the three tabs toward their own
		// side of the bar.
		appTabimgLayout.setGravity(Gravity.CENTER);
		settingTabimgLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		
		// TabSpec设置Tab显示内容View
		mainTab.setIndicator(mainTabView);
		appTab.setIndicator(appTabView);
		settingTab.setIndicator(settingTabView);
		
		// TabHost添加TabSpec
		tabHost.addTab(mainTab);
		tabHost.addTab(appTab);
		tabHost.addTab(settingTab);
		
		// Tab 0 matches the colours set by hand above; the listener is added after this call, so
		// the starting colours do not depend on it.
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// An unknown tab id matches none of the branches and leaves all three colours
				// unchanged.
				if(tabId.equals(MAIN_TABID)){
					mainTabTV.setTextColor(TABCOLOR_SELECT);         //改变
					appTabTV.setTextColor(TABCOLOR_NOMAL);
					settingTabTV.setTextColor(TABCOLOR_NOMAL);
				}else if(tabId.equals(APP_TABID)){
					mainTabTV.setTextColor(TABCOLOR_NOMAL);
					appTabTV.setTextColor(TABCOLOR_SELECT);          
					settingTabTV.setTextColor(TABCOLOR_NOMAL);
				}else if(tabId.equals(SETTING_TABID)){
					mainTabTV.setTextColor(TABCOLOR_NOMAL);
					appTabTV.setTextColor(TABCOLOR_NOMAL);
					settingTabTV.setTextColor(TABCOLOR_SELECT);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stays false for an intercepted back press, so that event is reported as not handled and
		// never reaches super.
		boolean dispatchReturn = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		
		// Only the down event of the back key is caught; its up event and every other key go to
		// the normal dispatch.
		if(action==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
			 // A new dialog is shown on each back press; cancelling it does nothing, and only the
			 // confirm listener acts.
			 Utility.showCustomDialog(this, getResources().getString(R.string.Campusmap_prompt), getResources().getString(R.string.Style2_HomeTab_sure_exit), new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Utility.closeCustomDialog();
					// Finishes this activity first, then asks MCActivityManager to exit.
					finish();
					MCActivityManager.getInstance().exit();
				}});
		}else{
			dispatchReturn = super.dispatchKeyEvent(event);
		}
		
		return dispatchReturn;
	}
}
