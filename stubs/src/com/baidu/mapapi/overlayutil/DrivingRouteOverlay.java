// Plain stand-in written for this project for the Baidu SDK's overlayutil DrivingRouteOverlay (the
// SDK is not served): shows a driving route line as RouteOverlay does.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteOverlay<DrivingRouteLine> {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
