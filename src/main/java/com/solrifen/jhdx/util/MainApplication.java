/*
 * Application entry point. It stores itself as a static instance, sets the file paths in
 * MyConstant, and then starts the Baidu map engine. The engine's listener shows a toast on network
 * errors and logs key errors.
 */
package com.solrifen.jhdx.util;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.solrifen.jhdx.R;

public class MainApplication extends Application {

	private static final String TAG = "MainApplication";
	private static final String strKey = "YOUR_BAIDU_MAP_KEY";

	private static MainApplication mInstance = null;

	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance, which MyGeneralListener uses as the toast's Context,
		// returns this object.
		mInstance = this;
		MyConstant.initPath(this);
		mBMapManager = new BMapManager(this);
		// A false result is only logged; mBMapManager stays assigned either way.
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Log.e(TAG, "BMapManager init error");
		}
	}

	public static MainApplication getInstance() {
		return mInstance;
	}

	/**
	 * 百度地图引擎的网络、授权事件
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.d(TAG, "onGetNetworkState " + iError);
			Toast.makeText(MainApplication.getInstance(),
					R.string.MainApplication_network_excep, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				// 授权Key错误
				Log.e(TAG, "onGetPermissionState key error " + iError);
			}
		}
	}
}
