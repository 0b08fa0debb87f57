// Plain stand-in written for this project for the Baidu search SDK's DrivingRouteResult (the SDK is
// not served): the answer to a driving route request, its route lines (none unless NO_ERROR).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	DrivingRouteResult(ERRORNO error, DrivingRouteLine routeLine) {
		this.error = error;
		if (routeLine != null) {
			routeLines.add(routeLine);
		}
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
