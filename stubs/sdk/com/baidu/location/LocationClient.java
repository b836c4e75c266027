// Stand-in for the Baidu Location SDK: the location client. On start() and
// requestLocation() it reports Android's own last known location (the newer of
// the GPS and network providers' fixes, from LocationManager) to the registered
// listeners on the main thread, converted from WGS-84 to the option's coordinate
// type (gcj02 / bd09ll). Requests made in one go are answered once. Without a
// fix, start() reports null and requestLocation() reports nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mPending;
	private boolean mReportNone;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	/**
	 * The Baidu SDK runs its own location service and, with a scan span set, keeps reporting fresh
	 * fixes. This stub ignores the scan span and posts Android's last known GPS or network
	 * location once, so any later report comes only from requestLocation.
	 */
	public void start() {
		mStarted = true;
		report(true);
	}

	public void stop() {
		mStarted = false;
	}

	/**
	 * @return 0 请求已发出, 1 定位服务未启动
	 */
	public int requestLocation() {
		// Only 0 or 1 come back here; the Baidu SDK can also return other codes, such as when no
		// listener is registered.
		if (!mStarted) {
			return 1;
		}
		report(false);
		return 0;
	}

	private void report(boolean reportNone) {
		mReportNone |= reportNone;
		if (mPending) {
			return;
		}
		mPending = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPending = false;
				boolean reportNone = mReportNone;
				mReportNone = false;
				if (!mStarted) {
					return;
				}
				BDLocation location = lastKnownLocation();
				if (location == null && !reportNone) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation lastKnownLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				l = null;
			} catch (IllegalArgumentException e) {
				l = null;
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		if (best == null) {
			return null;
		}
		double[] p = { best.getLatitude(), best.getLongitude() };
		String coorType = mOption.getCoorType();
		if ("gcj02".equalsIgnoreCase(coorType) || "bd09ll".equalsIgnoreCase(coorType)) {
			p = wgsToGcj(p[0], p[1]);
			if ("bd09ll".equalsIgnoreCase(coorType)) {
				p = gcjToBd(p[0], p[1]);
			}
		}
		return new BDLocation(p[0], p[1]);
	}

	// WGS-84 → GCJ-02 (国测局), 中国境外不偏移
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private static double[] wgsToGcj(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lon };
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lon + dLon };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	// GCJ-02 → BD-09
	private static double[] gcjToBd(double lat, double lon) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}
}
