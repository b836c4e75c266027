/*
 * Displays a campus map. On start it fetches the school-area list, loads the saved area or asks
 * the user to pick one in a dialog, then centres the Baidu MapView and draws building markers
 * grouped by type. Network callbacks post messages to mHandler, which closes the loading dialog
 * and switches on msg.what: area list ready, one area loaded, search results, or error. cmEntity,
 * schoolareaEntity and the single marker overlay itemOverlay are shared between these steps, so
 * the area list must arrive before the area dialog opens, and an area must load before a category
 * filter or reset broadcast can use it. Intent extras can hide the type and search buttons and
 * preselect a type and category.
 */
package com.solrifen.jhdx.app.campusmap;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.adapter.CampusmapPagerAdapter;
import com.solrifen.jhdx.app.campusmap.common.CampusmapMsgWhat;
import com.solrifen.jhdx.app.campusmap.common.CampusmapParseJson;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapEntity_school;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolareaEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapTypeEntity;
import com.solrifen.jhdx.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.jhdx.app.campusmap.http.CampusmapHttpManager;
import com.solrifen.jhdx.app.campusmap.overlay.CampusmapOverlay;
import com.solrifen.jhdx.app.campusmap.widget.SemiClosedSlidingDrawer;
import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园地图首页
 */
public class CampusmapActivity extends BasicActivity {
	private static final String TAG = "CampusmapActivity";
	private MapView mapView;
	private ImageButton dingweiBtn, typeBtn, searchBtn;

	private SemiClosedSlidingDrawer viewpagerSlidingDrawer, searchSlidingDrawer;
	/**
	 * Types that have at least one building in the current area. initSlidingDrawer clears and
	 * refills this list, then hands it to the pager adapter.
	 */
	private List<CampusmapTypeEntity> typeList = new ArrayList<CampusmapTypeEntity>();
	private ViewPager viewPager;
	private LinearLayout viewPagerIndexLayout;
	private CampusmapPagerAdapter vpAdapter;

	private LinearLayout sdViewpagerLayout, sdSearchLayout;
	private EditText sdSearchET;
	private Button sdSearchBtn;

	// 当前显示的地图覆盖物
	private CampusmapOverlay itemOverlay;
	/** 定位图层 */
	private MyLocationOverlay myLocationOverlay;

	/**
	 * Holds the school list from the first request. It is null until that parse succeeds and is
	 * reset by getCampusmapData. checkSchoolAreaID and the area dialog both read it.
	 */
	private CampusmapEntity cmEntity;
	/**
	 * The loaded area's data, set in the WHAT_SCHOOLAREA case and cleared by getSchoolMessage
	 * before each new request. getBuildingByID reads its building list.
	 */
	private CampusmapSchoolareaEntity schoolareaEntity;
	/**
	 * setJsLabel fills these from intent extras. After it runs, jsTypeStr is never empty because
	 * it falls back to "1".
	 */
	private boolean isFromJS = false;
	private String jsTitleStr, jsTypeStr, jsLoccatStr;
	// 自定义dialog
	private Dialog capusmapCustomDialog;

	/**
	 * A Handler built without a Looper argument binds to the thread that creates the activity, so
	 * the view work in each case runs on the UI thread. Every message closes the loading dialog
	 * first, errors included, so a failed request never leaves the spinner showing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case CampusmapMsgWhat.WHAT_ERROR:
				String errorMsg = (String) msg.obj;
				// A null or empty error text is replaced by the generic HTTP error string so the
				// toast is never blank.
				if (errorMsg == null || errorMsg.length() == 0) {
					errorMsg = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
				}
				Toast.makeText(CampusmapActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				// Sets the default title so the screen still has one when the load that would have
				// set it failed.
				initTitle(getString(R.string.Campusmap_campus_map));
				break;
			case CampusmapMsgWhat.WHAT_CAMPUSMAP:
				// This case is posted only once cmEntity is non-null, which checkSchoolAreaID
				// needs.
				initView();
				break;
			case CampusmapMsgWhat.WHAT_SCHOOLAREA:
				schoolareaEntity = (CampusmapSchoolareaEntity) msg.obj;
				// Order matters: all buildings are drawn, then the type pager is filled. If a
				// loccat extra was given, getBuildingByID then replaces the overlay with that one
				// category. This relies on schoolareaEntity being assigned just above.
				addOverlay(schoolareaEntity);
				initSlidingDrawer(schoolareaEntity);
				// 传入了loccat时直接显示该分类的建筑物
				if (jsLoccatStr != null && jsLoccatStr.length() > 0) {
					getBuildingByID(jsLoccatStr);
				}
				break;
			case CampusmapMsgWhat.WHAT_SCHOOLAREA_SEARCH:// 搜索结果
				// The search callback is the only sender of this what, and it always attaches an
				// ArrayList of buildings.
				addBuildingTomapViewAfterSearch((ArrayList<CampusmapSchoolBulidEntity_Buliding>) msg.obj);
				break;
			}
		}
	};

	/**
	 * onCreate:创建方法
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campusmap);
		IntentFilter filter = new IntentFilter(
                RESETBUILDING_BR_ACTION);
        // The receiver stays registered for the whole activity lifetime and is unregistered in
        // onDestroy.
        registerReceiver(resetBuildingBR, filter);
		// findView must run before setJsLabel, because setJsLabel changes the visibility of
		// typeBtn and searchBtn. The loading dialog stays up until the first handler message.
		findView();
		showLoadingDialog(null);
		setJsLabel();
		getCampusmapData();
	}

	private void setJsLabel() {
		// "js" hides the type and search buttons, "title" becomes the page title, "type" is added
		// to every area and search request, and "loccat" names a category to show once the area
		// loads.
		isFromJS = getIntent().getBooleanExtra("js", false);
		jsTitleStr = getIntent().getStringExtra("title");
		jsTypeStr = getIntent().getStringExtra("type");
		// Example: with no "type" extra, both the area URL and the search URL end up carrying
		// "&type=1".
		if (jsTypeStr == null || jsTypeStr.length() == 0) {
			jsTypeStr = "1";
		}
		jsLoccatStr = getIntent().getStringExtra("loccat");

		if (isFromJS) {
			typeBtn.setVisibility(View.GONE);
			searchBtn.setVisibility(View.GONE);
		} else {
			typeBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * getCampusmapData:(获取所有校区列表数据)
	 *
	 */
	private void getCampusmapData() {
		// Cleared so a stale list is not used. WHAT_CAMPUSMAP is posted only when the new parse
		// returns non-null.
		cmEntity = null;
		CampusmapHttpManager campusmapHttpManager = CampusmapHttpManager
				.getInstance(CampusmapActivity.this);
		campusmapHttpManager.getCampusmap(CampusmapActivity.this,
				CampusmapHttpHelper.CAMPUSMAP_URL, new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						Message msg = new Message();
						msg.what = CampusmapMsgWhat.WHAT_ERROR;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json) {
						cmEntity = CampusmapParseJson.parseCampusmap(json,
								new CampusmapParseJson.CampusmapParseJsonListener() {

									@Override
									public void parseJsonErr(String err) {
										Message msg = new Message();
										msg.what = CampusmapMsgWhat.WHAT_ERROR;
										msg.obj = err;
										mHandler.sendMessage(msg);
									}
								});
						// A null parse result posts nothing here; any error text reaches the
						// handler through parseJsonErr.
						if (cmEntity != null) {
							Message msg = new Message();
							msg.what = CampusmapMsgWhat.WHAT_CAMPUSMAP;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	private void findView() {
		// 地图控件
		mapView = (MapView) findViewById(R.id.campusmap_mapview);
		dingweiBtn = (ImageButton) findViewById(R.id.campusmap_dingwei);
		typeBtn = (ImageButton) findViewById(R.id.campusmap_typebtn);
		searchBtn = (ImageButton) findViewById(R.id.campusmap_searchbtn);
		viewpagerSlidingDrawer = (SemiClosedSlidingDrawer) findViewById(R.id.campusmap_sldingdrawer);
		searchSlidingDrawer = (SemiClosedSlidingDrawer) findViewById(R.id.campusmap_sldingdrawer_search);
		viewPager = (ViewPager) findViewById(R.id.campusmap_sd_viewpager);
		viewPagerIndexLayout = (LinearLayout) findViewById(R.id.campusmap_sd_viewpager_index);
		sdViewpagerLayout = (LinearLayout) findViewById(R.id.campusmap_sd_viewpagerlayout);
		sdSearchLayout = (LinearLayout) findViewById(R.id.campusmap_sd_searchlayout);
		sdSearchET = (EditText) findViewById(R.id.search_edit);
		sdSearchET.setHint("");
		sdSearchBtn = (Button) findViewById(R.id.search_btn);

		// 初始时两个抽屉都关闭
		viewpagerSlidingDrawer.close();
		searchSlidingDrawer.close();
	}

	/**
	 * initView:(初始化view)
	 *
	 */
	private void initView() {
		initTitleAndBtns();
		initMyLocation();
		// 进入地图的时候定位到上次选择的地址id，如果从未选择过则要求用户选择地址地图
		checkSchoolAreaID();
	}

	/**
	 * initTitleAndBtns:(初始化title和按钮)
	 *
	 */
	private void initTitleAndBtns() {
		String titleName;
		// A JS launch uses the "title" extra. Otherwise the "name" extra is used, or the default
		// campus-map string if it is empty. The three-argument initTitle call below then adds the
		// category icon.
		if (isFromJS) {
			titleName = jsTitleStr;
		} else {
			titleName = getIntent().getStringExtra("name");
			if (titleName != null && titleName.length() > 0) {
				initTitle(titleName);
			} else {
				initTitle(getString(R.string.Campusmap_campus_map));
			}
		}
		// The category icon opens the area dialog, so the user can switch areas at any time.
		initTitle(titleName, R.drawable.campusmap_icon_category,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCapusmapCustomDialog();
					}
				});
		dingweiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startMyLocation();
			}
		});
		typeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSdViewPagerLayout();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSdSearchLayout();
			}
		});
		// 在弹出的搜索框中点击搜索
		sdSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击搜索就要关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sdSearchET.getWindowToken(), 0);

				// The input passes through Utility.replaceBlank here, and doSearchBuildings passes
				// it through again before building the URL.
				String searchStr = Utility.replaceBlank(sdSearchET.getText()
						.toString());
				doSearchBuildings(searchStr);
			}
		});
	}

	private void doSearchBuildings(String searchStr) {
		// An empty query sends no request and only shows the "input place" toast.
		if (searchStr != null && searchStr.length() > 0) {

			// 含有特殊字符时不搜索
			if (searchStr.contains("%") || searchStr.contains("@")
					|| searchStr.contains("$") || searchStr.contains("&")
					|| searchStr.contains("*")) {
				showToast(
						ContactFusionConfig.getIllegalCharsText(CampusmapActivity.this),
						Toast.LENGTH_SHORT);
				return;
			}
			// The search drawer is closed before the loading dialog appears, so the map is visible
			// when the results arrive.
			if (searchSlidingDrawer.isOpened()) {
				searchSlidingDrawer.animateToggle();
			}
			showLoadingDialog(getString(R.string.Campusmap_searching));
			String searchStrEncode = Utility.replaceBlank(searchStr);
			// Example: "library" with jsTypeStr "1" becomes "library&type=1", which is handed to
			// getSchoolAreaSearch.
			String urlStr = searchStrEncode + "&type=" + jsTypeStr;

			CampusmapHttpManager campusmapHttpManager = CampusmapHttpManager
					.getInstance(CampusmapActivity.this);
			campusmapHttpManager.getSchoolAreaSearch(urlStr,
					CampusmapActivity.this, new IHttpResponseListener() {

						@Override
						public void onError(String errStr) {
							Message msg = new Message();
							msg.what = CampusmapMsgWhat.WHAT_ERROR;
							msg.obj = errStr;
							mHandler.sendMessage(msg);
						}

						@Override
						public void doHttpResponse(String json) {
							Log.d(TAG, json);
							ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = CampusmapParseJson
									.parseSchoolAreaSearch(json,
											new CampusmapParseJson.CampusmapParseJsonListener() {

												@Override
												public void parseJsonErr(
														String err) {
													Message msg = new Message();
													msg.what = CampusmapMsgWhat.WHAT_ERROR;
													msg.obj = err;
													mHandler.sendMessage(msg);
												}
											});
							// A null list posts nothing. An empty list is still posted and ends in
							// the "no result" dialog in addBuildingTomapViewAfterSearch.
							if (bulidingList != null) {
								Message msg = new Message();
								msg.what = CampusmapMsgWhat.WHAT_SCHOOLAREA_SEARCH;
								msg.obj = bulidingList;
								mHandler.sendMessage(msg);
							}
						}
					});
		} else {
			Toast.makeText(CampusmapActivity.this,
					getString(R.string.Campusmap_input_place),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * initMyLocation:(初始化定位服务)
	 */
	private void initMyLocation() {
		// The location client comes from BasicActivity, and dingweiBtn asks it for a fix through
		// startMyLocation. Each result is drawn by showMyLocation; locationError does nothing, so
		// a failure leaves the map unchanged.
		super.initMyLocationClient();
		super.setMyLocationResultListener(new MyLocationResultListener() {

			@Override
			public void locationResult(BDLocation location) {
				showMyLocation(location.getLatitude(), location.getLongitude());
			}

			@Override
			public void locationError() {
			}
		});
	}

	/**
	 * checkSchoolAreaID:(检查是否选择过校区)
	 *
	 */
	private void checkSchoolAreaID() {
		// Any exception here, such as cmEntity or its school list being null, is only logged, and
		// no area is loaded.
		try {
			String selectedAreaID = ShareprefenceUtil
					.getCapusmap_areaID(CampusmapActivity.this);
			// With no saved area ID, the dialog asks the user to pick one. The button click saves
			// that ID and loads the area.
			if (selectedAreaID == null || selectedAreaID.length() == 0) {
				showCapusmapCustomDialog();
				return;
			} else {
				ArrayList<CampusmapEntity_school> schoolList = cmEntity
						.getSchoolList();
				int iLen = schoolList.size();
				// The saved ID is loaded only if it still appears in the current school list. A
				// stale ID loads nothing and opens no dialog. Each matching entry starts its own
				// request.
				for (int i = 0; i < iLen; i++) {
					CampusmapEntity_school schoolEntity = schoolList.get(i);
					if (selectedAreaID.equals(schoolEntity.getId())) {
						getSchoolMessage(selectedAreaID);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * getSchoolMessage:(获取一个校区数据)
	 *
	 * @param areaID
	 */
	private void getSchoolMessage(String areaID) {
		// The loading dialog is shown again and closes on the next handler message.
		showLoadingDialog(null);
		schoolareaEntity = null;
		// Example: area "5", type "1" and loccat "2" give SCHOOLAREA_URL +
		// "5&type=1&codeLoccat=2". Because jsTypeStr has a default, "&type=" is always appended;
		// "&codeLoccat=" appears only when the loccat extra was given.
		String requestURL = CampusmapHttpHelper.SCHOOLAREA_URL + areaID;
		if (jsTypeStr != null && jsTypeStr.length() > 0) {
			requestURL += "&type=" + jsTypeStr;
		}
		if (jsLoccatStr != null && jsLoccatStr.length() > 0) {
			requestURL += "&codeLoccat=" + jsLoccatStr;
		}
		getSchoolAreaData(requestURL);
	}

	private void getSchoolAreaData(String requestURL) {
		CampusmapHttpManager campusmapHttpManager = CampusmapHttpManager
				.getInstance(CampusmapActivity.this);
		campusmapHttpManager.getSchoolArea(requestURL, CampusmapActivity.this,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						Message msg = new Message();
						msg.what = CampusmapMsgWhat.WHAT_ERROR;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json) {
						// This local shadows the field. The field is set only in the handler, on
						// the UI thread.
						CampusmapSchoolareaEntity schoolareaEntity = CampusmapParseJson
								.parseSchoolArea(json,
										new CampusmapParseJson.CampusmapParseJsonListener() {

											@Override
											public void parseJsonErr(String err) {
												Message msg = new Message();
												msg.what = CampusmapMsgWhat.WHAT_ERROR;
												msg.obj = err;
												mHandler.sendMessage(msg);
											}
										});

						Log.d(TAG, "schoolareaEntity--> "
								+ (schoolareaEntity == null ? "null "
										: "is not null "));
						// Only a non-null result posts WHAT_SCHOOLAREA; parse errors arrive
						// through parseJsonErr.
						if (schoolareaEntity != null) {
							Message msg = new Message();
							msg.what = CampusmapMsgWhat.WHAT_SCHOOLAREA;
							msg.obj = schoolareaEntity;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	private void initSlidingDrawer(CampusmapSchoolareaEntity schoolareaEntity) {
		// The list is cleared and refilled in place rather than replaced with a new list.
		typeList.clear();
		ArrayList<CampusmapSchoolBulidEntity> bulidList = schoolareaEntity
				.getBulidList();
		if (bulidList != null) {
			int iLen = bulidList.size();
			for (int i = 0; i < iLen; i++) {
				// Types whose building list is null or empty get no pager entry, so the pager
				// shows only the types present in this area.
				if (bulidList.get(i).getBuildingList() != null
						&& bulidList.get(i).getBuildingList().size() > 0) {
					CampusmapTypeEntity entity = new CampusmapTypeEntity();
					entity.setName(bulidList.get(i).getName());
					entity.setId(bulidList.get(i).getId());
					try {
						// The icon is chosen by type ID minus one. "3" picks arrTypeIconImg[2].
						// "0" (index -1), "19" (past the 18 entries) or a non-numeric ID throws
						// and falls back to the gray meeting icon.
						entity.setImgIcon(arrTypeIconImg[Integer
								.parseInt(bulidList.get(i).getId()) - 1]);
					} catch (Exception e) {
						entity.setImgIcon(R.drawable.campusmap_ic_map_meeting_gray);
					}
					typeList.add(entity);
				}
			}
		}
		Log.d(TAG, "typeList ---> " + typeList.size());
		// The adapter and page listener are created on the first area load. Later loads reuse the
		// adapter: the pager's child views are cleared, then setViewPager and notifyDataSetChanged
		// are called.
		if (vpAdapter == null) {
			vpAdapter = new CampusmapPagerAdapter(this, typeList);
			viewPager.setAdapter(vpAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// On a page change, the dot at the same position is set to selected and all
					// others to normal. This assumes initViewPagerIndexLayout built one dot per
					// page.
					int iLen = viewPagerIndexLayout.getChildCount();
					for (int i = 0; i < iLen; i++) {
						LinearLayout indexItemLayout = (LinearLayout) viewPagerIndexLayout
								.getChildAt(i);
						ImageView indexIV = (ImageView) indexItemLayout
								.findViewById(R.id.home_viewpager_index_item_img);
						if (position == i) {
							indexIV.setBackgroundResource(R.drawable.dot_select);
						} else {
							indexIV.setBackgroundResource(R.drawable.dot_noamal);
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} else {
			viewPager.removeAllViews();
			vpAdapter.setViewPager();
			vpAdapter.notifyDataSetChanged();
		}
		// The dots are rebuilt for the adapter's current page count, with the first one selected.
		initViewPagerIndexLayout(vpAdapter.getCount(), 0);
	}

	private void initViewPagerIndexLayout(int count, int curIndex) {
		// Old dots are always removed first. With zero or one page, no dots are shown.
		viewPagerIndexLayout.removeAllViews();
		if (count <= 1) {
			return;
		}
		getLayoutInflater();
		LayoutInflater from = LayoutInflater.from(this);
		// Example: count 3 and curIndex 0 give the dots selected, normal, normal.
		for (int i = 0; i < count; i++) {
			LinearLayout viewcontent = (LinearLayout) from.inflate(
					R.layout.home_viewpager_index_item, null);
			ImageView indexIV = (ImageView) viewcontent
					.findViewById(R.id.home_viewpager_index_item_img);
			if (curIndex == i) {
				indexIV.setBackgroundResource(R.drawable.dot_select);
			} else {
				indexIV.setBackgroundResource(R.drawable.dot_noamal);
			}
			viewPagerIndexLayout.addView(viewcontent);
		}
	}

	/**
	 * showSdViewPagerLayout:(显示viewpager布局)
	 *
	 */
	private void showSdViewPagerLayout() {
		// The two drawers share the same space, so an open search drawer is closed before the type
		// drawer is toggled. showSdSearchLayout does the reverse.
		if (searchSlidingDrawer.isOpened()) {
			searchSlidingDrawer.animateToggle();
		}
		viewpagerSlidingDrawer.animateToggle();
	}

	/**
	 * showSdSearchLayout:(显示搜索布局)
	 *
	 */
	private void showSdSearchLayout() {
		if (viewpagerSlidingDrawer.isOpened()) {
			viewpagerSlidingDrawer.animateToggle();
		}
		searchSlidingDrawer.animateToggle();
	}

	/**
	 * onDestroy:销毁地图
	 */
	@Override
	protected void onDestroy() {
		// The receiver and the location listener are released, and the MapView is destroyed,
		// before super.onDestroy runs.
		if (resetBuildingBR != null) {
			unregisterReceiver(resetBuildingBR);
		}
		super.unRegisterLocationListener();
		if (mapView != null) {
			mapView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * onPause:暂停地图
	 */
	@Override
	protected void onPause() {
		// onPause and onResume forward to the MapView so its lifecycle stays in step with the
		// activity's.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	/**
	 * onResume:恢复地图
	 */
	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	/**
	 * showMyLocation:(显示定位图层)
	 *
	 * @param latitude
	 * @param longitude
	 */
	private void showMyLocation(double latitude, double longitude) {
		try {
			// The previous location overlay is removed first, so the map shows at most one
			// location marker.
			if (myLocationOverlay != null) {
				mapView.getOverlays().remove(myLocationOverlay);
				myLocationOverlay = null;
			}
			myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData();
			locData.latitude = latitude;
			locData.longitude = longitude;
			locData.direction = 2.0f; // 设定图标方向
			myLocationOverlay.setData(locData); // 更新图层数据
			mapView.getOverlays().add(myLocationOverlay);
			// The refresh makes the overlay change visible. The map then pans to the fix, with
			// degrees scaled by 1e6 to integers: 30.25 becomes 30250000.
			mapView.refresh(); // 执行刷新生效
			mapView.getController().animateTo(
					new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
		} catch (Exception e) {
			Log.e(TAG, "showMyLocation e--> " + e.getMessage());
		}
	}

	private void addOverlay(CampusmapSchoolareaEntity schoolareaEntity) {
		try {
			schoolareaEntity.getCenterLevel();
			// The centre strings are normalised by decimalFormatXY and then parsed. A bad value
			// throws and is caught below, leaving the map unmoved and with no markers.
			String centerX = Utility.decimalFormatXY(schoolareaEntity
					.getCenterX());
			String centerY = Utility.decimalFormatXY(schoolareaEntity
					.getCenterY());
			double centerXD = Double.parseDouble(centerX);
			double centerYD = Double.parseDouble(centerY);
			// The zoom is fixed at 17, whatever the area's centre level.
			mapView.getController().setZoom(17);
			// Centre X goes in the first GeoPoint slot and Y in the second, the same order as
			// latitude and longitude in showMyLocation. Example: 120.123456 becomes 120123456. The
			// point is then converted from GCJ-02 to Baidu coordinates before the map pans to it.
			GeoPoint point = new GeoPoint((int) (centerXD * 1e6),
					(int) (centerYD * 1e6));
			GeoPoint baiduPoint = CoordinateConvert.fromGcjToBaidu(point);
			mapView.getController().animateTo(baiduPoint);
			addBuildingTomapView(schoolareaEntity.getBulidList());
		} catch (Exception e) {
			Log.e(TAG, "addOverlay e--> " + e.getMessage());
		}

	}

	/**
	 * addBuildingTomapView:(把建筑物添加到地图上)
	 *
	 * @param schoolBuildList
	 */
	private void addBuildingTomapView(
			ArrayList<CampusmapSchoolBulidEntity> schoolBuildList) {
		// The type drawer is closed so the chosen markers are visible.
		if (viewpagerSlidingDrawer.isOpened()) {
			viewpagerSlidingDrawer.animateToggle();
		}
		// existBuilding stays false unless some type has a non-empty building list, and then the
		// "no result" toast appears.
		boolean existBuilding = false;
		if (schoolBuildList != null && schoolBuildList.size() > 0) {
			List<OverlayItem> itemList = new ArrayList<OverlayItem>();
			int iLen = schoolBuildList.size();
			for (int i = 0; i < iLen; i++) {
				CampusmapSchoolBulidEntity bulidEntity = schoolBuildList.get(i);
				bulidEntity.getName();
				try {
					// The type ID is clamped to 1..18 before indexing: "0" becomes 1 and "25"
					// becomes 18. A non-numeric ID throws and is caught below, which skips that
					// whole type and its buildings.
					int bulidID = Integer.parseInt(bulidEntity.getId());
					if (bulidID < 1) {
						bulidID = 1;
					}
					if (bulidID > arrMapIconImg.length) {
						bulidID = arrMapIconImg.length;
					}
					// One marker drawable per type, shared by all of that type's items.
					Drawable drawable = getResources().getDrawable(
							arrMapIconImg[bulidID - 1]);
					ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = bulidEntity
							.getBuildingList();
					if (bulidingList != null && bulidingList.size() > 0) {
						existBuilding = true;
						int jLen = bulidingList.size();
						for (int j = 0; j < jLen; j++) {
							CampusmapSchoolBulidEntity_Buliding buliding = bulidingList
									.get(j);
							String pointXstr = buliding.getX();
							String pointYstr = buliding.getY();
							// Buildings missing a coordinate are skipped. A coordinate that fails
							// to parse throws, which skips the remaining buildings of this type.
							if (pointXstr != null && pointYstr != null) {
								double pointX = Double
										.parseDouble(Utility
												.decimalFormatXY(pointXstr));
								double pointY = Double.parseDouble(Utility
										.decimalFormatXY(pointYstr));
								GeoPoint point = new GeoPoint(
										(int) (pointX * 1e6),
										(int) (pointY * 1e6));
								GeoPoint baiduPoint = CoordinateConvert
										.fromGcjToBaidu(point);
								OverlayItem item = new OverlayItem(baiduPoint,
										buliding.getId(), buliding.getName());
								item.setMarker(drawable);
								itemList.add(item);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "bulidIDStr e---> " + e.getMessage());
				}

			}
			// The old overlay is emptied, its popup hidden and removed, before the new one is
			// added, so markers do not pile up. This runs only for a non-empty list; an empty list
			// keeps the previous markers.
			if (itemOverlay != null) {
				itemOverlay.removeAll();
				itemOverlay.hidePopOverlay();
				mapView.getOverlays().remove(itemOverlay);
				itemOverlay = null;
			}
			// The overlay's default marker; each item above already carries its own type marker.
			Drawable mark = getResources().getDrawable(
					R.drawable.campusmap_ic_map_normal);
			itemOverlay = new CampusmapOverlay(this, mark, mapView);
			mapView.getOverlays().add(itemOverlay);
			itemOverlay.addItem(itemList);
			mapView.refresh();
		}
		if (!existBuilding) {
			Toast.makeText(CampusmapActivity.this,
					R.string.Campusmap_notfind_result, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * addBuildingTomapViewAfterSearch:(根据搜索满足条件添加建筑物)
	 *
	 * @param searchBuildingList
	 */
	private void addBuildingTomapViewAfterSearch(
			ArrayList<CampusmapSchoolBulidEntity_Buliding> searchBuildingList) {
		if (searchBuildingList != null && searchBuildingList.size() > 0) {
			List<OverlayItem> itemList = new ArrayList<OverlayItem>();
			// One try block covers every item and the overlay swap, so a single bad item, such as
			// a non-numeric type, aborts the whole display and the previous overlay stays.
			try {
				int iLen = searchBuildingList.size();
				for (int i = 0; i < iLen; i++) {
					CampusmapSchoolBulidEntity_Buliding buliding = searchBuildingList
							.get(i);
					String pointXstr = buliding.getX();
					// Coordinates are normalised before the null check below.
					pointXstr = Utility.decimalFormatXY(pointXstr);
					String pointYstr = buliding.getY();
					pointYstr = Utility.decimalFormatXY(pointYstr);
					if (pointXstr != null && pointYstr != null) {
						String typeIDStr = buliding.getType();
						// The search result's type picks its marker icon with the same 1..18 clamp
						// used in addBuildingTomapView.
						int bulidID = Integer.parseInt(typeIDStr);
						if (bulidID < 1) {
							bulidID = 1;
						}
						if (bulidID > arrMapIconImg.length) {
							bulidID = arrMapIconImg.length;
						}
						Drawable drawable = getResources().getDrawable(
								arrMapIconImg[bulidID - 1]);
						double pointX = Double.parseDouble(pointXstr);
						double pointY = Double.parseDouble(pointYstr);
						GeoPoint point = new GeoPoint((int) (pointX * 1e6),
								(int) (pointY * 1e6));
						GeoPoint baiduPoint = CoordinateConvert
								.fromGcjToBaidu(point);
						OverlayItem item = new OverlayItem(baiduPoint,
								buliding.getId(), buliding.getName());
						item.setMarker(drawable);
						itemList.add(item);
					}
				}

				if (itemOverlay != null) {
					itemOverlay.removeAll();
					itemOverlay.hidePopOverlay();
					mapView.getOverlays().remove(itemOverlay);
					itemOverlay = null;
				}
				Drawable mark = getResources().getDrawable(
						R.drawable.campusmap_ic_map_normal);
				itemOverlay = new CampusmapOverlay(this, mark, mapView);
				mapView.getOverlays().add(itemOverlay);
				itemOverlay.addItem(itemList);
				mapView.refresh();
			} catch (Exception e) {
				Log.e(TAG, "addBuildingTomapViewAfterSearch e----> "
						+ e.getMessage());
			}
		} else {
			// A null or empty result opens a one-button prompt instead of a toast.
			showCustomDialogWithOnebtn(
					getString(R.string.Campusmap_prompt),
					getString(R.string.Campusmap_notfind_result),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeCustomDialog();
						}
					});
		}
	}

	// 该广播按传入的分类id重新显示地图上的建筑物
	public static final String RESETBUILDING_BR_ACTION = "com.solrifen.jhdx.ui.resetBuildingBR_broadcast_action";
	/**
	 * Only the matching action is handled. Its "id" extra is a type ID, which getBuildingByID
	 * matches against the loaded area's types.
	 */
	public BroadcastReceiver resetBuildingBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RESETBUILDING_BR_ACTION.equals(action)) {
				String id = intent.getStringExtra("id");
				getBuildingByID(id);
			}
		}
	};
	/**
	 * Eighteen map markers indexed by type ID minus one. arrTypeIconImg must keep the same order
	 * and length.
	 */
	private static final int[] arrMapIconImg = {
			R.drawable.campusmap_ic_map_teach,
			R.drawable.campusmap_ic_map_schoolset,
			R.drawable.campusmap_ic_map_research,
			R.drawable.campusmap_ic_map_hostel,
			R.drawable.campusmap_ic_map_eat,
			R.drawable.campusmap_ic_map_supermarket,
			R.drawable.campusmap_ic_map_bank,
			R.drawable.campusmap_ic_map_hospital,
			R.drawable.campusmap_ic_map_entertainment,
			R.drawable.campusmap_ic_map_busstop,
			R.drawable.campusmap_ic_map_ticket,
			R.drawable.campusmap_ic_map_meeting,
			R.drawable.campusmap_ic_map_sports, R.drawable.campusmap_ic_map_bus,
			R.drawable.campusmap_ic_map_longdistance,
			R.drawable.campusmap_ic_map_eatsleep,
			R.drawable.campusmap_ic_map_wc, R.drawable.campusmap_ic_map_jingdian };

	/**
	 * Gray versions for the type pager. IDs outside 1..18 fall back to the gray meeting icon here
	 * instead of being clamped.
	 */
	private static final int[] arrTypeIconImg = {
			R.drawable.campusmap_ic_map_teach_gray,
			R.drawable.campusmap_ic_map_schoolset_gray,
			R.drawable.campusmap_ic_map_research_gray,
			R.drawable.campusmap_ic_map_hostel_gray,
			R.drawable.campusmap_ic_map_eat_gray,
			R.drawable.campusmap_ic_map_supermarket_gray,
			R.drawable.campusmap_ic_map_bank_gray,
			R.drawable.campusmap_ic_map_hospital_gray,
			R.drawable.campusmap_ic_map_entertainment_gray,
			R.drawable.campusmap_ic_map_busstop_gray,
			R.drawable.campusmap_ic_map_ticket_gray,
			R.drawable.campusmap_ic_map_meeting_gray,
			R.drawable.campusmap_ic_map_sports_gray,
			R.drawable.campusmap_ic_map_bus_gray,
			R.drawable.campusmap_ic_map_longdistance_gray,
			R.drawable.campusmap_ic_map_eatsleep_gray,
			R.drawable.campusmap_ic_map_wc_gray,
			R.drawable.campusmap_ic_map_jingdian_gray };

	/**
	 * getBuildingByID:(根据一个建筑物id查询到地图上)
	 *
	 * @param id
	 */
	public void getBuildingByID(String id) {
		// Reads schoolareaEntity, so it is usable only after an area has loaded.
		ArrayList<CampusmapSchoolBulidEntity> buildList = schoolareaEntity
				.getBulidList();
		Log.d(TAG,
				new StringBuilder("buildList: ")
						.append(buildList == null ? " null : "
								: buildList.size()).append(" id：").append(id)
						.toString());
		if (buildList != null) {
			int iLen = buildList.size();
			for (int i = 0; i < iLen; i++) {
				CampusmapSchoolBulidEntity bulidEntity = buildList.get(i);
				// The first type with a matching ID is wrapped in a one-element list, so the
				// overlay then shows only that type. With no match nothing changes and no toast
				// appears.
				if (id.equals(bulidEntity.getId())) {
					ArrayList<CampusmapSchoolBulidEntity> _buildList = new ArrayList<CampusmapSchoolBulidEntity>();
					_buildList.add(bulidEntity);
					addBuildingTomapView(_buildList);
					return;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes one open drawer per press. Only when both are closed does it close the
		// dialog and popup and leave the activity.
		if (viewpagerSlidingDrawer != null && viewpagerSlidingDrawer.isOpened()) {
			viewpagerSlidingDrawer.animateClose();
			return;
		}
		if (searchSlidingDrawer != null && searchSlidingDrawer.isOpened()) {
			searchSlidingDrawer.animateClose();
			return;
		}

		closeCapusmapCustomDialog();
		if (itemOverlay != null) {
			itemOverlay.hidePopOverlay();
		}
		

		super.onBackPressed();
	}

	/**
	 * showCapusmapCustomDialog:(按校区切换地图)
	 *
	 */
	private void showCapusmapCustomDialog() {
		// The dialog is built from cmEntity with one button per school. closeCapusmapCustomDialog
		// nulls it, so the next show rebuilds it from the current list.
		if (capusmapCustomDialog == null) {
			capusmapCustomDialog = new Dialog(CampusmapActivity.this,
					R.style.custom_dialog_style);
			capusmapCustomDialog
					.setContentView(R.layout.capusmap_dialog);
			LinearLayout areaLayout = (LinearLayout) capusmapCustomDialog
					.findViewById(R.id.capusmap_dialog_arealayout);

			ArrayList<CampusmapEntity_school> schoolList = cmEntity
					.getSchoolList();
			if (schoolList != null) {
				int iLen = schoolList.size();
				for (int i = 0; i < iLen; i++) {
					final CampusmapEntity_school schoolEntity = schoolList
							.get(i);
					LinearLayout areaBtnLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.capusmap_dialog_btn, null);
					Button areaBtn = (Button) areaBtnLayout
							.findViewById(R.id.capusmap_dialog_btn);
					areaBtn.setText(schoolEntity.getName());
					areaBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The choice is saved before loading, so the next launch goes straight
							// to this area through checkSchoolAreaID.
							ShareprefenceUtil.setCapusmap_areaID(
									CampusmapActivity.this,
									schoolEntity.getId());
							getSchoolMessage(schoolEntity.getId());
							closeCapusmapCustomDialog();
						}
					});
					areaLayout.addView(areaBtnLayout);
				}
			}
		}
		capusmapCustomDialog.show();
	}

	private void closeCapusmapCustomDialog() {
		// Nulling the field makes showCapusmapCustomDialog rebuild the dialog next time.
		if (capusmapCustomDialog != null) {
			capusmapCustomDialog.cancel();
			capusmapCustomDialog = null;
		}
	}
}
