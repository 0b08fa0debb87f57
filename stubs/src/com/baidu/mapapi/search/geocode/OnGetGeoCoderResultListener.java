// Plain stand-in written for this project for the Baidu search SDK's OnGetGeoCoderResultListener
// (the SDK is not served): the two answers a GeoCoder could give.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
