// Stand-in for the Baidu Map SDK (2.x): the map engine manager. It keeps the
// application context and the key; init() checks the key and reports a failed
// check to the MKGeneralListener as the SDK does (no network, no tiles).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	/** SDK的MKEvent.ERROR_PERMISSION_DENIED */
	static final int ERROR_PERMISSION_DENIED = 300;

	private final Context mContext;
	private String mKey;

	public BMapManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		mKey = strKey;
		if (strKey == null || strKey.trim().length() == 0) {
			if (listener != null) {
				listener.onGetPermissionState(ERROR_PERMISSION_DENIED);
			}
			return false;
		}
		return true;
	}
}
