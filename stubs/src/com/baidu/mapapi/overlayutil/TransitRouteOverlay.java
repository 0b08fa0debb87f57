// Plain stand-in written for this project for the Baidu SDK's overlayutil TransitRouteOverlay (the
// SDK is not served): shows a transit route line as RouteOverlay does.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay<TransitRouteLine> {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
