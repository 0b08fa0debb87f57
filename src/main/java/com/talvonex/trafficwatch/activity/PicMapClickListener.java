/*
 * Hides any open info window when the map itself is tapped, and returns false for taps on map
 * points of interest.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/** 
 * 类名  : PicMapClickListener<br/>
 * 描述  : 百度地图被点击的监听器. <br/>
  */
class PicMapClickListener implements OnMapClickListener {
	
	final PicActivity activity;
	
	PicMapClickListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// 单击地图把信息窗隐藏掉
		this.activity.baiduMap.hideInfoWindow();
	}
}
