/*
 * Shows two switchable image feeds: a paged waterfall grid of photographer images that can be
 * filtered by area and type, and a paged list of hot images. Each load goes through
 * SceneHttpHelper, which is handed mHandler; the handler reads msg.what and passes the returned
 * object to refreshCameraImg or refreshHotImg, which append or replace rows in the list each
 * adapter shares. The two page counters hold the next page to ask for, and a value of zero or
 * below stops further loading. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, swap a single updated entry into either list.
 */
package com.solrifen.jhdx.app.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.adapter.Scene_HotimgAdapter;
import com.solrifen.jhdx.app.scene.adapter.Scene_WaterfallAdapter;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.SceneMsg;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgObj;
import com.solrifen.jhdx.app.scene.domain.categoryEntity;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.ui.widget.multi.MultiColumnListView;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.ui.widget.multi.internal.PLA_AdapterView;
import com.solrifen.jhdx.ui.widget.wheeltext.DatePickWheelDialog;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 校园风景-主页
 */
public class SceneActivity extends BasicActivity {
	private static final String TAG = "SceneActivity";

	private Context context;
	
	private LinearLayout contentLayout, networkerrLayout;//内容布局、网络状况不佳
	
	private Button titleBackBtn;//标题返回键，即软件上的返回键
	private TextView hotImgBtn, cameraImgBtn;
	private ImageView hotImgBtnUnderline, cameraImgBtnUnderline;
	private TextView schoolZ;

	private String spinner;
	
	private LinearLayout cameraimg_Layout, hotimg_Layout;
	/* 摄影达人 */
	private WaterfallListView cameraimg_WaterLV;//风景摄影
	/**
	 * Loading footer of the waterfall; it is removed once refreshCameraImg sees no next page.
	 */
	private View cameraimg_footView;
	private Scene_WaterfallAdapter cameraimg_WaterAdapter;
	/**
	 * The waterfall adapter holds this same list, so it is changed in place, followed by
	 * notifyDataSetChanged, and never reassigned.
	 */
	private List<SceneCameraImgEntity> cameraImg_sciList = new ArrayList<SceneCameraImgEntity>();
	/* 今日热图 */
	private ListView hotimg_listview;//hotimg list view
	private Scene_HotimgAdapter hotimg_adapter;
	private List<SceneCameraImgEntity> hotImg_sciList = new ArrayList<SceneCameraImgEntity>();
	/**
	 * Stays true until the first hot-image page arrives, so that switching to the hot tab fetches
	 * page one only once.
	 */
	private boolean isInitHotimg = true;//是否初始化热图
	private View hotimg_footView;
	
	/**
	 * Next page to request for the waterfall; refreshCameraImg overwrites it with the server's
	 * next page, and zero or below means nothing more to load.
	 */
	private int cameraImgCurPage = 1;//摄影达人，下一页
	private int hotImgCurPage = 1;//今日热图，下一页

	public static final String TYPE_CAMERAIMG = "type_cameraimg";//摄影达人-类型
	public static final String TYPE_HOTIMG = "type_hotimg";//今日热图-类型
	public static final String HOT_IMG_BR = "hot_img_br";//今日热图-广播
	public static final String CAMERA_IMG_BR = "camera_img_br";//摄影达人-广播
	/**
	 * Replaces one waterfall entry when an Intent arrives carrying an "index" and an "indexObj". A
	 * missing index reads as -1 and fails the bounds check. An index equal to or beyond the list
	 * size is ignored (with 5 entries, index 5 does nothing), as is a non-entity extra or one that
	 * throws while being read, so the list size never changes here.
	 */
	public BroadcastReceiver cameraimgBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getIntExtra("index", -1);
			Serializable extra;
			try {
				extra = intent.getSerializableExtra("indexObj");
			} catch (RuntimeException e) {
				Log.w(TAG, "cameraimgBR: unreadable indexObj", e);
				return;
			}
			if (index >= 0 && index < cameraImg_sciList.size() && extra instanceof SceneCameraImgEntity) {
				SceneCameraImgEntity indexObj = (SceneCameraImgEntity)extra;
				cameraImg_sciList.set(index, indexObj);
				cameraimg_WaterAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Same update as cameraimgBR, applied to the hot-image list and its adapter.
	 */
	public BroadcastReceiver hotimgBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getIntExtra("index", -1);
			Serializable extra;
			try {
				extra = intent.getSerializableExtra("indexObj");
			} catch (RuntimeException e) {
				Log.w(TAG, "hotimgBR: unreadable indexObj", e);
				return;
			}
			if (index >= 0 && index < hotImg_sciList.size() && extra instanceof SceneCameraImgEntity) {
				SceneCameraImgEntity indexObj = (SceneCameraImgEntity)extra;
				hotImg_sciList.set(index, indexObj);
				hotimg_adapter.notifyDataSetChanged();
			}
		}
	};


	//Handler
	private Handler mHandler = new Handler() {
		// Every message first closes the loading dialog and ends any pull-to-refresh or load-more
		// in progress on the waterfall, whether the request succeeded or failed, and only then is
		// it handled by its code.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();//关闭数据加载等待框
			if (cameraimg_WaterLV != null) {
				cameraimg_WaterLV.onRefreshComplete();
				cameraimg_WaterLV.onLoadMoreComplete();
			}
			
			SceneCameraImgObj cameraImg_sciObj, hotImage_sciObj, more_cameraImg_sciObj;
			switch (msg.what) {
			// A failed waterfall load shows the error text, or the generic unknown-error text when
			// it is null or empty, and then closes this screen.
			case SceneMsg.HTTPERR: /* 摄影达人失败 */
				String cameraImg_excepMsg = (String)msg.obj;
				if (cameraImg_excepMsg == null || cameraImg_excepMsg.length() == 0) {
					cameraImg_excepMsg = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
				}
				Toast.makeText(SceneActivity.this, cameraImg_excepMsg, Toast.LENGTH_LONG).show();
				finish();
				break;
			case SceneMsg.GETCAMERAIMG: /* 摄影达人成功 */
				// Both filter lists are taken from the response and given a new entry at index 0
				// with an empty code, holding the "all" label. The school-area label goes into
				// schoolAreaList and the classify label into category.
				categoryEntity all = new categoryEntity();
				categoryEntity allType = new categoryEntity();
				all.setCode("");
				allType.setCode("");
				all.setName(getString(R.string.all_school));
				allType.setName(getString(R.string.all_classify));
				cameraImg_sciObj = (SceneCameraImgObj) msg.obj;
				category = cameraImg_sciObj.getCategory();
				category.add(0, allType);
				schoolAreaList = cameraImg_sciObj.getSchoolAreaList();
				schoolAreaList.add(0, all);
				refreshCameraImg(cameraImg_sciObj, true);
				break;
			case SceneMsg.GETHOTIMG_ERR: /* 今日热图失败 */
				// The footer is removed on error so that the scroll listener, which requires a
				// footer, stops asking for more hot images.
				if (hotimg_listview.getFooterViewsCount() > 0) {
					hotimg_listview.removeFooterView(hotimg_footView);//移除底部Loading
				}
				String hotImage_excepMsg = (String)msg.obj;
				if (hotImage_excepMsg == null || hotImage_excepMsg.length() == 0) {
					hotImage_excepMsg = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
				}
				Toast.makeText(SceneActivity.this, hotImage_excepMsg, Toast.LENGTH_LONG).show();				
				break;
			case SceneMsg.GETHOTIMG: /* 今日热图成功 */
				isInitHotimg = false;
				hotImage_sciObj = (SceneCameraImgObj) msg.obj;
				refreshHotImg(hotImage_sciObj);
				break;
			case SceneMsg.GETMORECAMERAIMG: /* 摄影达人加载更多成功 */
				more_cameraImg_sciObj = (SceneCameraImgObj) msg.obj;
				refreshCameraImg(more_cameraImg_sciObj, false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both lists stay empty until a GETCAMERAIMG message fills them, so the filter dialog cannot
	 * open before then.
	 */
	private List<categoryEntity> category = new ArrayList<categoryEntity>();
	private List<categoryEntity> schoolAreaList = new ArrayList<categoryEntity>();
	
	private DatePickWheelDialog datePickWheelDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_main);
		context = this;
		
		findView();//绑定控件
		initTitleView();//初始化标题布局
		setCameraimg();//设置摄影达人-风景摄影
		setHotimg();//设置摄影达人-今日热图
		showDefaultView();//显示默认布局
		
		// The first request uses page 1 and null filters, because nothing has been selected in
		// spinner yet.
		if (Utility.CheckNetwork(this)) {//有网络
			showContentLayout();
			showLoadingDialog(null);//显示加载对话框
			SceneHttpHelper.getCameraimg(this, this.cameraImgCurPage, this.mHandler, false, getType(), getArea());//网络请求获取风景摄影
		} else {
			showNetworkErrLayout();
		}
		//注册广播
		registerReceiver(cameraimgBR, new IntentFilter(CAMERA_IMG_BR));
		registerReceiver(hotimgBR, new IntentFilter(HOT_IMG_BR));

	}
		
	private void findView() {
		/* 主布局,包含 网络状况不佳 */
		contentLayout = (LinearLayout)findViewById(R.id.scene_main_contentlayout);
		networkerrLayout = (LinearLayout)findViewById(R.id.network_error_layout);
		
		this.titleBackBtn = (Button) this.findViewById(R.id.scene_main_title_back);
		this.cameraImgBtn = (TextView) this.findViewById(R.id.scene_main_title_cameraimg);//摄影达人 按钮
		this.hotImgBtn = (TextView) this.findViewById(R.id.scene_main_title_hotimg);//今日热图 按钮
		this.cameraImgBtnUnderline = (ImageView) this.findViewById(R.id.scene_main_title_cameraimg_underline);//摄影达人 图标
		this.hotImgBtnUnderline = (ImageView) this.findViewById(R.id.scene_main_title_hotimg_underline);//今日热图 图标
		
		//俩key值对应布局
		this.cameraimg_Layout = (LinearLayout) this.findViewById(R.id.scene_main_cameraimg_layout);//风景 layout
		this.cameraimg_WaterLV = (WaterfallListView) this.findViewById(R.id.scene_main_cameraimg_waterfall);
		this.hotimg_Layout = (LinearLayout) this.findViewById(R.id.scene_main_hotimg_layout);//热图 layout
		this.hotimg_listview = (ListView) this.findViewById(R.id.scene_main_hotimg_listview);
		this.schoolZ = (TextView) findViewById(R.id.school_zone);
		this.schoolZ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Opens the wheel dialog only once both filter lists have entries, and otherwise
				 // shows a network-error toast.
				 if(category != null && schoolAreaList != null && category.size() > 0 &&
						 schoolAreaList.size() >0 ){
					 datePickWheelDialog= new DatePickWheelDialog.Builder(SceneActivity.this, R.style.custom_dialog_style, category , schoolAreaList)
						.setPositiveButton(getString(R.string.public_confirm), new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Confirming stores the chosen text, reloads page 1 using the
								// filters parsed from it, and saves both wheel positions so they
								// can be restored when the dialog is next opened.
								spinner = datePickWheelDialog.getSekectString();
								datePickWheelDialog.dismiss();
								SceneHttpHelper.getCameraimg(SceneActivity.this, 1, mHandler, false, getType(), getArea());
								if(datePickWheelDialog.getZone() != null && datePickWheelDialog.getType() != null){
									ShareprefenceUtil.setWheelViewLocation(context, datePickWheelDialog.getZone().getCurrent(), datePickWheelDialog.getType().getCurrent());
								}
								
							}
						}).setNegativeButton(getString(R.string.cancel_d), null).create();
						datePickWheelDialog.show();
						// The saved wheel positions, under the keys "area" and "type", are applied
						// after show() has been called.
						if(datePickWheelDialog.getZone() !=null && datePickWheelDialog.getType() != null){
							datePickWheelDialog.getZone().setCurrentItem(ShareprefenceUtil.getWheelViewLocation(context, "area"));
							datePickWheelDialog.getType().setCurrentItem(ShareprefenceUtil.getWheelViewLocation(context, "type"));
						}

				 }else{
					 Toast.makeText(SceneActivity.this, getString(R.string.MainApplication_network_excep), 3).show();
				 }
			}
		});
		
	}
	
	private void initTitleView() {
		//标题的返回键
		this.titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//摄影达人 按钮
		this.cameraImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visible underline marks the tab that is current, so tapping that tab again
				// does nothing; the filter label is shown only on this tab.
				if (SceneActivity.this.cameraImgBtnUnderline.getVisibility() != View.VISIBLE) {
					SceneActivity.this.showCameraimgLayout();
					SceneActivity.this.schoolZ.setVisibility(View.VISIBLE);
				}
			}
		});
		//今日热图 按钮
		this.hotImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hot tab loads its first page only while isInitHotimg is still true, and it
				// hides the filter label.
				if (SceneActivity.this.hotImgBtnUnderline.getVisibility() != View.VISIBLE) {
					SceneActivity.this.showHotimgLayout();
					if (SceneActivity.this.isInitHotimg) {//如果热图没有初始化
						SceneActivity.this.showLoadingDialog(null);//显示加载对话框
						SceneHttpHelper.getHotimg(SceneActivity.this, SceneActivity.this.hotImgCurPage, SceneActivity.this.mHandler);//网络请求获取热图
					}
					SceneActivity.this.schoolZ.setVisibility(View.INVISIBLE);
				}
			}
		});
		
	}
	
	private void setCameraimg() {
		cameraimg_WaterAdapter = new Scene_WaterfallAdapter(this, cameraImg_sciList, screenWidth, 1);
		cameraimg_footView = this.getLayoutInflater().inflate(R.layout.scene_footerview, null);
		// The footer is added before setAdapter, because older ListView versions require footers
		// to be added before an adapter is set.
		cameraimg_WaterLV.addFooterView(cameraimg_footView);
		cameraimg_WaterLV.setAdapter(cameraimg_WaterAdapter);

		cameraimg_WaterLV.setonRefreshListener(new WaterfallListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull-to-refresh asks for page 1 with the current filters instead of the stored
				// next page.
				SceneHttpHelper.getCameraimg(SceneActivity.this, 1, mHandler, false, getType(), getArea());
			}
			
		});
		
		cameraimg_WaterLV.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Log.d(TAG, "onLoadMore cameraImgCurPage: " + cameraImgCurPage);
				// Load-more runs only while the last response reported a next page, that is, while
				// cameraImgCurPage is above zero.
				if (cameraImgCurPage > 0) {//大于0才加载
					SceneHttpHelper.getCameraimg(SceneActivity.this, cameraImgCurPage, mHandler, true, getType(), getArea());
				}
				
			}
			
		});
		
		cameraimg_WaterLV.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("type", TYPE_CAMERAIMG);//点击了摄影达人
				// Waterfall click positions start one past the data, so position 1 opens entry 0.
				// The hot list passes its position unchanged.
				intent.putExtra("position", position - 1);
				intent.putExtra("sciList", (Serializable)cameraImg_sciList);
				intent.setClass(SceneActivity.this, ScenePagerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void setHotimg() {
		hotimg_adapter = new Scene_HotimgAdapter(this, this.hotImg_sciList, this.screenWidth);
		hotimg_footView = this.getLayoutInflater().inflate(R.layout.scene_footerview, null);
		hotimg_listview.addFooterView(hotimg_footView);
		hotimg_listview.setAdapter(hotimg_adapter);
		hotimg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("type", TYPE_HOTIMG);//点击了今日热图
				intent.putExtra("position", position);
				intent.putExtra("sciList", (Serializable)hotImg_sciList);
				intent.setClass(SceneActivity.this, ScenePagerActivity.class);
				startActivity(intent);				
			}
		});
		hotimg_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More hot images are requested only after scrolling stops with the last row, the
				// footer, in view. The footer must still be attached, which it is not after the
				// last page or after an error.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						(view.getLastVisiblePosition() == view.getCount() - 1)) {//停止滚动状态、滚到了最底部
					if (hotImgCurPage > 0 && hotimg_listview.getFooterViewsCount() > 0) {//大于0才加载更多、显示了脚布局
						SceneHttpHelper.getHotimg(SceneActivity.this, hotImgCurPage, mHandler);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	private void showDefaultView() {
		showCameraimgLayout();//显示摄影达人布局
	}
	
	/**
	 * Stores the next page number before anything else, so that a later load-more asks for it; for
	 * example, a reply with next page 3 makes onLoadMore request page 3. With isClear true the
	 * rows are replaced, and otherwise they are appended. A null image list changes no rows, but
	 * the page number and footer are still updated.
	 */
	private void refreshCameraImg(SceneCameraImgObj sciObj, boolean isClear) {
		cameraImgCurPage = sciObj.getNextPage();//获取下一页
		//没有下一页时移除底部Loading
		if (cameraImgCurPage <= 0) {
			cameraimg_WaterLV.removeFooterView(cameraimg_footView);
		}
		
		//从sciObj获取list数据
		List<SceneCameraImgEntity> _returnList = sciObj.getImgList();
		if (_returnList != null) {
			if (isClear) {
				cameraImg_sciList.clear();
			}
			cameraImg_sciList.addAll(_returnList);
			cameraimg_WaterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Always appends, because hot images are only ever loaded forward from hotImgCurPage. The
	 * footer is removed once the next page is zero or below.
	 */
	private void refreshHotImg(SceneCameraImgObj sciObj) {
		hotImgCurPage = sciObj.getNextPage();//获取下一页
		if (hotImgCurPage <= 0) {
			hotimg_listview.removeFooterView(hotimg_footView);
		}
		//从sciObj获取list数据
		List<SceneCameraImgEntity> _returnList = sciObj.getImgList();
		if (_returnList != null) {
			hotImg_sciList.addAll(_returnList);
			hotimg_adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Unregisters both receivers that onCreate registered, so broadcasts no longer reach this
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁广播
		unregisterReceiver(cameraimgBR);
		unregisterReceiver(hotimgBR);
	}
	
	/**
	 * 显示风景摄影
	 */
	private void showCameraimgLayout() {
		cameraimg_Layout.setVisibility(View.VISIBLE);
		hotimg_Layout.setVisibility(View.GONE);
		cameraImgBtnUnderline.setVisibility(View.VISIBLE);
		hotImgBtnUnderline.setVisibility(View.INVISIBLE);
	}
	/**
	 * 显示今日热图
	 */
	private void showHotimgLayout() {
		cameraimg_Layout.setVisibility(View.GONE);
		hotimg_Layout.setVisibility(View.VISIBLE);
		cameraImgBtnUnderline.setVisibility(View.INVISIBLE);
		hotImgBtnUnderline.setVisibility(View.VISIBLE);
	}

	private void showContentLayout() {
		contentLayout.setVisibility(View.VISIBLE);
		networkerrLayout.setVisibility(View.GONE);
	}
	/**
	 * Tapping the error image checks the network again. If it is back, the screen switches to the
	 * content view and loads the waterfall from the stored page; if not, it only shows a
	 * no-network toast.
	 */
	private void showNetworkErrLayout() {
		contentLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.VISIBLE);
		//点击网络状况不佳图标，进行网络请求
		networkerrLayout.findViewById(R.id.network_error_layout_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utility.CheckNetwork(SceneActivity.this)) {
					showContentLayout();//显示正常布局
					showCameraimgLayout();//显示摄影达人布局
					showLoadingDialog(null);//显示加载对话框
					//网络请求获取风景摄影推荐
					SceneHttpHelper.getCameraimg(SceneActivity.this, SceneActivity.this.cameraImgCurPage, SceneActivity.this.mHandler, false, getType(), getArea());
				} else {
					Toast.makeText(SceneActivity.this, HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Matches the text after "|" in spinner against the names in category and returns the code of
	 * the last match. With no selection, or no match, it returns null.
	 */
	private String getArea(){
		String area = null;
		if(category != null && spinner != null){
			for(int i=0; i<category.size(); i++){
				if(category.get(i).getName().equals(spinner.toString().split("\\|")[1])){
					area = category.get(i).getCode();
				}
			}
		}
		return area;
	}
	
	/**
	 * Matches the text before "|" in spinner against the names in schoolAreaList and returns the
	 * code of the last match, or null, in the same way as getArea.
	 */
	private String getType(){
		String type = null;
		if(schoolAreaList!=null && spinner != null){
			for(int i=0; i<schoolAreaList.size(); i++){
				if(schoolAreaList.get(i).getName().equals(spinner.toString().split("\\|")[0])){
					type = schoolAreaList.get(i).getCode();
				}
			}
		}
		return type;
	}
	
	
	
	

}
