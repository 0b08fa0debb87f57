// Plain stand-in written for this project for the Baidu search SDK's DrivingRouteLine (the SDK is
// not served): a driving route, one straight step from its starting to its terminal node.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
	DrivingRouteLine(LatLng from, LatLng to, int distance) {
		super(from, to, distance);
	}
}
