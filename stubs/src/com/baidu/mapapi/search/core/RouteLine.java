// Plain stand-in written for this project for the Baidu search SDK's RouteLine (the SDK is not
// served): a route from a starting node to a terminal node and its length in metres. The routes
// of this stand-in are one straight step between the two.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;
	private final int distance;

	protected RouteLine(LatLng from, LatLng to, int distance) {
		this.starting = new RouteNode(from);
		this.terminal = new RouteNode(to);
		this.distance = distance;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** Length of the route in metres. */
	public int getDistance() {
		return distance;
	}
}
