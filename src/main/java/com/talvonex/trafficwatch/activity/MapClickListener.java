/*
 * Tapping the map outside markers clears the activity's infoWindowShown flag, closes the open info
 * window, and shows the detail and navigate buttons again; POI taps return false and are left
 * unhandled.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final CarbornForMapActivity activity;
    MapClickListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.infoWindowShown = false;
        activity.baiduMap.hideInfoWindow();
        activity.detailButton.setVisibility(View.VISIBLE);
        activity.navigateButton.setVisibility(View.VISIBLE);
    }
}
