/*
 * Re-declares both Baidu location callbacks as abstract, so every subclass must implement the
 * position and POI handlers.
 */
package com.solrifen.jhdx.commom.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class LocationListener implements BDLocationListener {

	@Override
	public abstract void onReceiveLocation(BDLocation location);

	@Override
	public abstract void onReceivePoi(BDLocation poiLocation);

}
