/*
 * Receives location fixes for CarbornForMapActivity. Every fix updates the my-location dot. Only a
 * fix that arrives while locationMap is set also recenters the map, shows the address, records the
 * position on the application, and queries nearby parks.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;

public class MapLocationListener implements BDLocationListener {    
    
    final CarbornForMapActivity activity;
    
    public MapLocationListener(final CarbornForMapActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive while the activity has no map view are dropped.
        if (location == null || activity.mapView == null) return;
        
        // Direction is fixed at 100 rather than taken from the fix, and accuracy is the fix's
        // radius.
        MyLocationData locationData = new MyLocationData.Builder()
        .accuracy(location.getRadius())
        .direction(100)
        .latitude(location.getLatitude())
        .longitude(location.getLongitude()).build();
        activity.baiduMap.setMyLocationData(locationData);
        
        if (activity.locationMap) {
            // Cleared first so that one locate request recenters only once; later fixes just move
            // the dot until the flag is set again.
            activity.locationMap = false;
            
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            activity.baiduMap.animateMapStatus(msu);
            
            double lng = location.getLongitude();
            double lat = location.getLatitude();
            
            activity.nameView.setText(location.getAddrStr());
            
            BaseApplication.province = location.getProvince();
            //记录最后一次定位点
            activity.application.lastLatitude = lat;
            activity.application.lastLongitude = lng;
            
            //记录最后一次定位点
            BaseApplication.latitude = lat;
            BaseApplication.longitude = lng;
            if (NetworkUtil.isNetworkAvailable(activity.activity)) {
                // Coordinates are passed as strings, longitude first, built by concatenating the
                // doubles.
                activity.queryNearPark(lng+"", lat+"");
            } else {
                PromptUtils.showToast(activity.activity, "当前网络不可用，请检查网络设置");
            }
        }
    }

    public void onLocationIgnored(BDLocation location) {
    }
}
