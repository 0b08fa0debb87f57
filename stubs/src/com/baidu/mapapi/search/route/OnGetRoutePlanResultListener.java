// Plain stand-in written for this project for the Baidu search SDK's OnGetRoutePlanResultListener
// (the SDK is not served): receives the answers of a RoutePlanSearch.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
