// Plain stand-in written for this project for the Baidu search SDK's RoutePlanSearch (the SDK is
// not served). A walking or driving request is answered, on the main looper, with one route line:
// a single straight step from the start node to the end node, whose length is the great-circle
// distance between them in metres. A node without a position gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private static final double EARTH_RADIUS_METRES = 6371000.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		LatLng from = locationOf(option.from);
		LatLng to = locationOf(option.to);
		final WalkingRouteResult result = from == null || to == null
				? new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR,
						new WalkingRouteLine(from, to, distance(from, to)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		LatLng from = locationOf(option.from);
		LatLng to = locationOf(option.to);
		final DrivingRouteResult result = from == null || to == null
				? new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
						new DrivingRouteLine(from, to, distance(from, to)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	/**
	 * Answers not yet delivered are dropped.
	 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static LatLng locationOf(PlanNode node) {
		return node == null ? null : node.location;
	}

	/** Great-circle (haversine) distance in whole metres. */
	private static int distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h))));
	}
}
