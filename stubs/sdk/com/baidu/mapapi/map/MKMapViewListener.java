// Stand-in for the Baidu Map SDK (2.x): map-view event listener. The project
// only passes null for it (MapView.regMapViewListener), so it has no methods here.
package com.baidu.mapapi.map;

public interface MKMapViewListener {
}
