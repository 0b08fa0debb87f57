// Plain stand-in written for this project for the Baidu search SDK's PlanNode (the SDK is not
// served): the start or end point of a route request, given as a position.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
