// Plain stand-in written for this project for the Baidu search SDK's GeoCodeResult (the SDK is not
// served). It exists for the listener's signature; GeoCoder never answers here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
