/*
 * Feeds location fixes from the Baidu location client to the activity's map. Every fix replaces
 * the my-location data. Only the first fix after autoLocate is set also stores its coordinates in
 * BaseApplication and moves the map there at zoom level 18.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.talvonex.trafficwatch.base.BaseApplication;

/** 
 * 类名  : PicLocationListener<br/>
 * 描述  : 百度定位，获得定位事件后的监听器. <br/>
  */
public class PicLocationListener implements BDLocationListener {
	
	final PicActivity activity;

	public PicLocationListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// map view 销毁后不在处理新接收的位置
        if (location == null || this.activity.mapView == null) {
            return;
        }

        // Accuracy comes from the fix radius; the heading is a constant and is not taken from the
        // fix.
        MyLocationData locData = new MyLocationData.Builder()
        .accuracy(location.getRadius())
        // 方向固定为100
        .direction(100).latitude(location.getLatitude())
        .longitude(location.getLongitude()).build();
        this.activity.baiduMap.setMyLocationData(locData);
        
        
        // autoLocate makes the pan and zoom run once. Later fixes only update the my-location
        // data.
        if (this.activity.autoLocate) {
        	// 设置第一次定位为false
        	this.activity.autoLocate = false;
        	// Because the flag is cleared first, every later fix skips this block until autoLocate
        	// is set to true again.
        	LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        	// 存储当前的位置信息
        	BaseApplication.latitude = location.getLatitude();
    		BaseApplication.longitude = location.getLongitude();
        	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        	// 移动到指定当前位置
            this.activity.baiduMap.animateMapStatus(u);
            // 设置缩放级别
            MapStatusUpdate us = MapStatusUpdateFactory.zoomTo(18f);  
            // The pan is animated while the zoom is applied directly; both use the same fix that
            // passed the autoLocate check.
            this.activity.baiduMap.setMapStatus(us);
        }
	}

	public void onLocation(BDLocation location) {
	}
}
