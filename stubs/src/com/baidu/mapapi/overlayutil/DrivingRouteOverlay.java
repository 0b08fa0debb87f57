// Plain stand-in written for this project for the Baidu SDK's overlayutil DrivingRouteOverlay (the
// SDK is not served): shows a driving route line on a BaiduMap as a line with a start and an end
// marker, whose icons a subclass may give through getStartMarker() / getTerminalMarker().
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(routeLine, getStartMarker(), getTerminalMarker());
	}

	/** Icon of the start marker; null gives the default pin. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the end marker; null gives the default pin. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
