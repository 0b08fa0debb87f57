/*
 * Map-loaded callback for CarbornForMapActivity that does nothing when the map finishes loading.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final CarbornForMapActivity activity;
    MapLoadedListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        
    }
}
