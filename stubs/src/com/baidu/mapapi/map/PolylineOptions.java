// Plain stand-in written for this project for the Baidu map SDK's PolylineOptions (the SDK is not
// served): the points of a line to add to a BaiduMap. Only the route overlays use it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions points(List<LatLng> points) {
		// Any number of points is accepted, whereas the Baidu SDK rejects a line of fewer than
		// two.
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(points);
	}
}
