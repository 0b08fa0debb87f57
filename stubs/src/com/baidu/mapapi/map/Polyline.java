// Plain stand-in written for this project for the Baidu map SDK's Polyline (the SDK is not served):
// a line through some points, kept by a BaiduMap (not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	final List<LatLng> points;

	Polyline(List<LatLng> points) {
		this.points = points;
	}
}
