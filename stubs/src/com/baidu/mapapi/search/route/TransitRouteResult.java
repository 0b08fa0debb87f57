// Plain stand-in written for this project for the Baidu search SDK's TransitRouteResult (the SDK is
// not served): the answer to a transit route request. It exists for the listener's signature and
// for TransitRouteOverlay; the code never asks for a transit route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();

	TransitRouteResult(ERRORNO error, TransitRouteLine routeLine) {
		this.error = error;
		if (routeLine != null) {
			routeLines.add(routeLine);
		}
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
