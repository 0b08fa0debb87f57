// Plain stand-in written for this project (the Baidu SDK is not served): what the walking, driving
// and transit route overlays share. It shows one route line on a BaiduMap as the line from its
// starting to its terminal node, with a marker at each end whose icons a subclass may give through
// getStartMarker() / getTerminalMarker() (null stands for the default pin).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay<L extends RouteLine> extends OverlayManager {
	private L routeLine;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(L routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine == null || routeLine.getStarting() == null || routeLine.getTerminal() == null) {
			return options;
		}
		LatLng start = routeLine.getStarting().getLocation();
		LatLng end = routeLine.getTerminal().getLocation();
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(end);
		options.add(new PolylineOptions().points(points));
		options.add(new MarkerOptions().position(start).icon(getStartMarker()).zIndex(10));
		options.add(new MarkerOptions().position(end).icon(getTerminalMarker()).zIndex(10));
		return options;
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
