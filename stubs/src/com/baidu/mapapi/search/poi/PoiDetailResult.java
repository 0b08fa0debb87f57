// Plain stand-in written for this project for the Baidu search SDK's PoiDetailResult (the SDK is
// not served). It exists for the listener's signature; the code never asks for a place's details.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
