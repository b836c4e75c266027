/*
 * Shows a driving route on a Baidu map between two points and collects the route's step texts for
 * a separate text screen. The boolean "js" intent extra picks one of two entry paths. In the js
 * path, a server request returns a building list whose first two entries give the start and end.
 * In the other path, the destination comes from intent extras and the start is the device's first
 * location fix. Both paths reach initdrivingLine, whose search callback calls addRouteOverlay to
 * draw the route and fill routeLineList. The title button then passes routeLineList to
 * CampusDetailRouteTextActivity.
 */
package com.solrifen.jhdx.app.campusmap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.common.CampusmapMsgWhat;
import com.solrifen.jhdx.app.campusmap.common.CampusmapParseJson;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.jhdx.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.jhdx.app.campusmap.http.CampusmapHttpManager;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.util.MainApplication;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;

public class CampusDetailRouteMapActivity extends BasicActivity {
	private static final String TAG = "CampusDetailRouteMapActivity";
	private MapView mapView;
	private ImageButton dingweiBtn;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Set only by addRouteOverlay once a route is drawn; it stops showMyLocation from starting
	 * another route search on later location fixes.
	 */
	private boolean isDrawedLine = false;
	/**
	 * Destination strings from the "X" and "Y" extras; showMyLocation reads X as latitude and Y as
	 * longitude.
	 */
	private String baiduX, baiduY;
	private String zoom;
	/**
	 * Start latitude and longitude of the last requested route; addRouteOverlay animates the map
	 * to this point.
	 */
	private double centerPointX,centerPointY;
	/**
	 * One entry per route step, rebuilt by each addRouteOverlay call; it is null until a route is
	 * drawn.
	 */
	private ArrayList<String> routeLineList;
	
	private String jsTitleStr;
	private boolean isFromJs;

	/**
	 * WHAT_ERROR: 请求或解析失败; WHAT_ROUTEMAP_BUILDINGLIST: 获取到起点和终点
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CampusmapMsgWhat.WHAT_ERROR: {
				String errorMsg = (String) msg.obj;
				// A null or empty error text falls back to the generic unknown-error string.
				if (errorMsg == null || errorMsg.length() == 0) {
					errorMsg = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
				}
				Toast.makeText(CampusDetailRouteMapActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}
			case CampusmapMsgWhat.WHAT_ROUTEMAP_BUILDINGLIST: {
				ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = (ArrayList<CampusmapSchoolBulidEntity_Buliding>) msg.obj;
				// The first entry is the start and the second is the end. Any parse failure, or a
				// list without a second entry, ends in the catch and shows the no-location toast.
				if (bulidingList != null && bulidingList.size() > 0) {
					// False means no device location is requested, because both ends come from the
					// server list; the first entry's zoom sets the map zoom.
					initView(bulidingList.get(0).getZoom(), false);
					try {
						String startLatStr = Utility.decimalFormatXY(bulidingList.get(0).getX());
						String startLongStr = Utility.decimalFormatXY(bulidingList.get(0).getY());
						String endLatStr = Utility.decimalFormatXY(bulidingList.get(1).getX());
						String endLongStr = Utility.decimalFormatXY(bulidingList.get(1).getY());
						double startLatitude = Double.parseDouble(startLatStr);
						double startLongitude = Double.parseDouble(startLongStr);
						double endLatitude = Double.parseDouble(endLatStr);
						double endLongitude = Double.parseDouble(endLongStr);
						initdrivingLine(startLatitude, startLongitude, endLatitude, endLongitude);
					} catch (Exception e) {
						Toast.makeText(CampusDetailRouteMapActivity.this, R.string.campusdetailroutemap_location_no, Toast.LENGTH_SHORT).show();
						Log.e(TAG, "mHandler initdrivingLine e---> " + e.getMessage());
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campusdetail_route_map);
		// This must be read before findView, which hides the locate button in js mode.
		isFromJs=getIntent().getBooleanExtra("js", false);
		findView();
		if(isFromJs){
			String begin=getIntent().getStringExtra("begin");
			String end=getIntent().getStringExtra("end");
			jsTitleStr=getIntent().getStringExtra("title");
			// The map title and zoom are set later, when the handler receives the building list.
			getDataFromJS(begin, end);
		}else {
			zoom = getIntent().getStringExtra("zoom");
			baiduX = getIntent().getStringExtra("X");
			baiduY = getIntent().getStringExtra("Y");
			// The route is drawn only after the first location fix arrives through initLocation.
			initView(zoom,true);
		}	
		
	}

	/**
	 * 从网页获取数据
	 * 
	 * @param begin
	 * @param end
	 */
	private void getDataFromJS(String begin,String end) {
		String requestURL=CampusmapHttpHelper.CAMPUSMAP_URL+"?begin="+begin+"&end="+end;

		CampusmapHttpManager.getInstance(this).getJSRouteMap(requestURL, this, new IHttpResponseListener() {

			@Override
			public void onError(String errStr) {
				Log.e(TAG, "errStr : " + errStr);
				// Results and errors are posted to mHandler. Its Handler was created during
				// activity construction, so the Toasts and map work run on that thread's looper.
				Message msg = new Message();
				msg.obj = errStr;
				msg.what = CampusmapMsgWhat.WHAT_ERROR;
				mHandler.sendMessage(msg);

			}

			@Override
			public void doHttpResponse(String json) {
				Log.d(TAG, json);
				// Parse errors are reported through the listener. A null list means parsing
				// failed, and nothing else is posted.
				ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = CampusmapParseJson.parseJsRoutemap(json, new CampusmapParseJson.CampusmapParseJsonListener() {
					
					@Override
					public void parseJsonErr(String err) {
						Message msg = new Message();
						msg.obj = err;
						msg.what = CampusmapMsgWhat.WHAT_ERROR;
						mHandler.sendMessage(msg);
						
					}
				});
                 if(bulidingList != null){
                	 Message msg = new Message();
					 msg.obj = bulidingList;
					 msg.what = CampusmapMsgWhat.WHAT_ROUTEMAP_BUILDINGLIST;
					 mHandler.sendMessage(msg);
                 }
				
			}
		});
		
	}

	private void findView() {
		mapView=(MapView)findViewById(R.id.campusdetail_route_map_mapview);
		dingweiBtn=(ImageButton)findViewById(R.id.campusdetail_route_map_dingwei);
		if(isFromJs){
			dingweiBtn.setVisibility(View.GONE);
		}
	}

	private void initView(String zoomStr,boolean isNeedLocation) {
		String titleName;
		if(isFromJs){
			titleName=jsTitleStr;
		}else {
			titleName=getString(R.string.campusdetailroutemap_route_navigation);
		}
		// The title's right button opens the text directions with routeLineList. hindRightBtn
		// hides it until addRouteOverlay calls showRightBtn.
		initTitle(titleName, R.drawable.campusmap_detail_ic_text , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("list", routeLineList);
				intent.setClass(CampusDetailRouteMapActivity.this, CampusDetailRouteTextActivity.class);
				startActivity(intent);
			}
		} );
		hindRightBtn();
		
		// Defaults to 12 unless zoomStr is all digits: "15" gives 15, while "15.5" or null keeps
		// 12.
		int zoom=12;
		if (zoomStr != null && zoomStr.matches("\\d+")) {
			zoom = Integer.parseInt(zoomStr);
		}
		Log.d(TAG, "zoom: "+zoom);
		mapView.getController().setZoom(zoom);
		mapView.getController().enableClick(true);
		
		dingweiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMyLocation();
			}
		});
		
		// Only the non-js path sets up the location client and its result listener.
		if(isNeedLocation){
			initLocation();
		}
		
	}

	/**
	 *	初始化当前位置信息
	 */
	private void initLocation() {
		showLoadingDialog(getString(R.string.campusdetailroutemap_currlocation_gaining));
		LocationClientOption option = new LocationClientOption();
		// Asks for Baidu lat/long coordinates and a new fix every 10000 ms; each fix calls
		// locationResult again.
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.disableCache(true);
		// The client is configured and started before the result listener is attached.
		super.initMyLocationClient(option);
		super.startMyLocation();
		super.setMyLocationResultListener(new BasicActivity.MyLocationResultListener() {
			
			@Override
			public void locationResult(BDLocation location) {
				closeLoadingDialog();
				showMyLocation(location.getLatitude(),location.getLongitude());
			}
			
			@Override
			public void locationError() {
				closeLoadingDialog();
				Toast.makeText(CampusDetailRouteMapActivity.this, R.string.campusdetailroutemap_location_fail, Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
	
	/**
	 * 显示当前位置点
	 * @param latitude
	 * @param longitude
	 */
	private void showMyLocation(double latitude, double longitude) {
		try {
			// The previous marker is removed so that only one location overlay is on the map.
			if(myLocationOverlay != null){
				mapView.getOverlays().remove(myLocationOverlay);
				myLocationOverlay = null;
			}
			myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData();
			locData.latitude = latitude;
			locData.longitude = longitude;
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			mapView.getOverlays().add(myLocationOverlay);
			mapView.refresh();
			
			//首次进来，直接画线
			if(!isDrawedLine){
				try {
					// The destination extras are read as X as latitude and Y as longitude. A
					// missing or non-numeric value lands in the catch.
					String endLatStr = Utility.decimalFormatXY(baiduX);
					String endLongStr = Utility.decimalFormatXY(baiduY);
					double endLatitude = Double.parseDouble(endLatStr);
					double endLongitude = Double.parseDouble(endLongStr);
					
					initdrivingLine(latitude, longitude, endLatitude,endLongitude);
				} catch (Exception e) {
					Toast.makeText(this, R.string.campusdetailroutemap_gaininfo_fail, Toast.LENGTH_SHORT).show();
					Log.e(TAG, "initdrivingLine e---> "+e.getMessage());
				}
				
			}
		} catch (Exception e) {
			Log.e(TAG, "showMyLocation e--> "+e.getMessage());
		}
		

	}

	/**
	 * 创建线路
	 * @param startLatitude
	 * @param startLongitude
	 * @param endLatitude
	 * @param endLongitude
	 */
	private void initdrivingLine(double startLatitude, double startLongitude,
			double endLatitude, double endLongitude){
		centerPointX = startLatitude;
		centerPointY = startLongitude;

		MKPlanNode start = new MKPlanNode();
		// GeoPoint takes microdegrees, so 30.123456 becomes 30123456; the int cast drops any
		// further digits.
		GeoPoint startPoint = new GeoPoint((int) (startLatitude * 1E6),
				(int) (startLongitude * 1E6));
		// In the js path, server start coordinates are converted from GCJ-02 to Baidu coordinates.
		// The location client start is already bd09ll, so it is kept as is.
		if (isFromJs) {
			// 国测局坐标系- 百度坐标系转换
			start.pt = CoordinateConvert.fromGcjToBaidu(startPoint);
		} else {
			start.pt = startPoint;
		}
		
		
		// 结束节点
		MKPlanNode end = new MKPlanNode();
		GeoPoint endPoint = new GeoPoint((int) (endLatitude * 1E6),
				(int) (endLongitude * 1E6));
		//国测局坐标系- 百度坐标系转换
		end.pt = CoordinateConvert.fromGcjToBaidu(endPoint);
		// The logged distance uses the unconverted points and is not used elsewhere.
		Log.d(TAG, " distance : " + DistanceUtil.getDistance(startPoint, endPoint));
		MKSearch mMKSearch = new MKSearch();
		mMKSearch.setDrivingPolicy(3);
		mMKSearch.init(MainApplication.getInstance().mBMapManager, new MKSearchListener() {

			/**
			 * 步行路线搜索
			 */
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
				Log.d(TAG, "onGetWalkingRouteResult");
				// Only a null result is checked; otherwise the first route of the first plan is
				// drawn.
				if (result == null) {
					Toast.makeText(CampusDetailRouteMapActivity.this, R.string.campusdetailroutemap_gainroute_fail, Toast.LENGTH_SHORT).show();
				} else {
					addRouteOverlay(result.getPlan(0).getRoute(0));
				}
			}
			
			/**
			 * 公交路线搜索
			 */
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
				Log.d(TAG, "onGetTransitRouteResult");
				if(result == null){
					Log.d(TAG, "result == null");
					Toast.makeText(CampusDetailRouteMapActivity.this, R.string.campusdetailroutemap_gainroute_fail, Toast.LENGTH_SHORT).show();
				} else {
					addRouteOverlay(result.getPlan(0).getRoute(0));
				}
			}
			
			/**
			 * poi详情搜索结果
			 */
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				Log.d(TAG, "onGetPoiDetailSearchResult");
			}
			
			/**
			 * 联想词搜索
			 */
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				Log.d(TAG, "onGetSuggestionResult");
			}
			
			/**
			 * 加载poi搜索结果
			 */
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				Log.d(TAG, "onGetPoiResult");
			}

			/**
			 * 驾乘路线搜索
			 */
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
				Log.d(TAG, "onGetDrivingRouteResult");
				// Same handling as the walking and transit callbacks: a toast on null, or else the
				// first route of the first plan is drawn.
				if (result == null) {
					Toast.makeText(CampusDetailRouteMapActivity.this, "路线获取失败", Toast.LENGTH_SHORT).show();
				} else {
					addRouteOverlay(result.getPlan(0).getRoute(0));
				}
			
			}
			
			/**
			 * 公交详情搜索结果
			 */
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				Log.d(TAG, "onGetBusDetailResult");
				
			}

			/**
			 * 根据经纬度获取地址详细结果
			 */
			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				Log.d(TAG, "onGetAddrResult");
			}

		});
		// Both city arguments are null, so each node is located only by its pt.
		mMKSearch.drivingSearch(null, start,null, end);
	}
	
	private void addRouteOverlay(MKRoute route) {
		// The map centres on the route's start point, not its midpoint.
		mapView.getController().animateTo(
				new GeoPoint((int) (centerPointX * 1E6), (int) (centerPointY * 1E6)));
		showRightBtn();
		routeLineList = new ArrayList<String>();
		RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
		routeOverlay.setData(route);
		mapView.getOverlays().add(routeOverlay);
		mapView.refresh();// refresh map view to make the icons show.
		// Setting this after drawing keeps later location fixes from searching again.
		isDrawedLine = true;
		// Each step's content becomes one line, in route order, for the text screen.
		int stepNumber = route.getNumSteps();
		for (int k = 0; k < stepNumber; k++) {
			routeLineList.add(route.getStep(k).getContent());

		}
	}
	
	@Override
	protected void onDestroy() {
		// The location listener is unregistered and the map view destroyed before the superclass
		// teardown.
		super.unRegisterLocationListener();
		if (mapView != null) {
			mapView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The Baidu MapView gets the activity's pause and resume events before the superclass
		// handles them.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

}
