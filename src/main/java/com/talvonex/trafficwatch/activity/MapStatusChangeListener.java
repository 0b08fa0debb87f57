/*
 * Tracks map panning: while the map moves, the detail button hides and navigate stays visible.
 * When the map stops, the new center is stored as the activity's origin, and both buttons show
 * unless an info window is open.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;

class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
    final CarbornForMapActivity activity;
    MapStatusChangeListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }
    
    @Override
    public void onMapStatusChange(MapStatus status) {
        activity.detailButton.setVisibility(View.GONE);
        activity.navigateButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {        
        LatLng target = status.target;
        
        // Stored on every finished change, so the origin always follows the last settled map
        // center.
        activity.originLatitude = target.latitude;
        activity.originLongitude = target.longitude;
        if (!activity.infoWindowShown) {
            activity.detailButton.setVisibility(View.VISIBLE);
            activity.navigateButton.setVisibility(View.VISIBLE);
        }
    }
}
