/*
 * Selecting a marker moves the pager to it, redraws the markers around that index, and opens its
 * info window. It also hides the navigate and detail buttons; returning true marks the click as
 * consumed.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class MapMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final CarbornForMapActivity activity;
    MapMarkerClickListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.skipMapMove = true;
        Button custom = activity.createPoiButton();
        LatLng ll = marker.getPosition();
        
        // The marker's z-index serves as the pager page and is passed to addMarkers and
        // showInfoWindow as the selected index.
        int zIndex = marker.getZIndex();
        activity.viewPager.setCurrentItem(zIndex);
        
        activity.baiduMap.clear();
        activity.addMarkers(zIndex);
        
        activity.showInfoWindow(custom, ll, zIndex);
        
        activity.navigateButton.setVisibility(View.GONE);
        activity.detailButton.setVisibility(View.GONE);
        return true;
    }
}
