// Plain stand-in written for this project for the Baidu search SDK's WalkingRouteLine (the SDK is
// not served): a walking route, one straight step from its starting to its terminal node.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
	WalkingRouteLine(LatLng from, LatLng to, int distance) {
		super(from, to, distance);
	}
}
