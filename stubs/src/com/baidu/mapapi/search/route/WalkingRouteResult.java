// Plain stand-in written for this project for the Baidu search SDK's WalkingRouteResult (the SDK is
// not served): the answer to a walking route request, its route lines (none unless NO_ERROR).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();

	WalkingRouteResult(ERRORNO error, WalkingRouteLine routeLine) {
		this.error = error;
		if (routeLine != null) {
			routeLines.add(routeLine);
		}
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
