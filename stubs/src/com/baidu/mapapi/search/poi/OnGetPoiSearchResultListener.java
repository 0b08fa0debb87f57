// Plain stand-in written for this project for the Baidu search SDK's OnGetPoiSearchResultListener
// (the SDK is not served): receives the answers of a PoiSearch.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
