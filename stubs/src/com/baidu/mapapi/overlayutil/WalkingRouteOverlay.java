// Plain stand-in written for this project for the Baidu SDK's overlayutil WalkingRouteOverlay (the
// SDK is not served): shows a walking route line as RouteOverlay does.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine> {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
