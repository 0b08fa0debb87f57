/*
 * Implements the map status callbacks for the start, progress and end of a change. Each has an
 * empty body, so status changes trigger nothing here.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;

/** 
 * 类名  : PicMapStatusListener<br/>
 * 描述  : 百度地图状态改变后的监听器. <br/>
  */
class PicMapStatusListener implements OnMapStatusChangeListener {
	
	final PicActivity activity;
	
	PicMapStatusListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		
	}
}
