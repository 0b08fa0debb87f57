// Plain stand-in written for this project for the Baidu search SDK's CityInfo (the SDK is not
// served): a city where PoiSearch found the keyword when the asked city had no match.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
