// Plain stand-in written for this project for the Baidu search SDK's TransitRouteLine (the SDK is
// not served): a transit route, for TransitRouteResult and TransitRouteOverlay; the code never
// asks for a transit route, so none is made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {
	TransitRouteLine(LatLng from, LatLng to, int distance) {
		super(from, to, distance);
	}
}
