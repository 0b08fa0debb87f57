package com.talvonex.trafficwatch.activity;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;

/** 
 * 类名  : PicMapLoadedListener<br/>
 * 描述  : 百度地图加载监听器，当地图加载成功后设置比例尺位置. <br/>
  */
class PicMapLoadedListener implements OnMapLoadedCallback {
	
	final PicActivity activity;

	PicMapLoadedListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		// 设置比例尺位置
	    Point mapScalePos=new Point();
	    // gridWidth and itemSpacing must be set on the activity before the map finishes loading, because
	    // they are read only here.
	    mapScalePos.set(this.activity.gridWidth, this.activity.itemSpacing);
	    this.activity.mapView.setScaleControlPosition(mapScalePos);  
	}
}
