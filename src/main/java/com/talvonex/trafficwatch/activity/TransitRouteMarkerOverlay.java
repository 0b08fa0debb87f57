/*
 * Supplies a transit route overlay whose start and end icons follow the owning RoutePlanActivity's
 * showMarkers flag. When the flag is set, a position-point image marks the start and a car image
 * marks the end. When it is clear, both getters return null.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.talvonex.trafficwatch.R;

/** 
 * 类名  : TransitRouteMarkerOverlay<br/>
 * 描述  : 自定义的公交路线标记Overlay. <br/>
  */
class TransitRouteMarkerOverlay extends TransitRouteOverlay {

	final RoutePlanActivity activity;
	
	/**
   * 构造函数
   * @param baiduMap 该TransitRouteOverlay引用的 BaiduMap
   */
	public TransitRouteMarkerOverlay(RoutePlanActivity activity, BaiduMap baiduMap) {
		super(baiduMap);
		this.activity = activity;
	}

	/**
     * 覆写此方法以改变默认起点图标
     * @return 起点图标
     */
	@Override
	public BitmapDescriptor getStartMarker() {
		// The flag is read on each call rather than at construction, so its current value decides
		// which icon is returned.
		if (this.activity.showMarkers) {
			return BitmapDescriptorFactory.fromResource(R.drawable.positionpoint);
		}
		return null;
	}

	/**
     * 覆写此方法以改变默认终点图标
     * @return 终点图标
     */
	@Override
	public BitmapDescriptor getTerminalMarker() {
		if (this.activity.showMarkers) {
			return BitmapDescriptorFactory.fromResource(R.drawable.carindex);
		}
		return null;
	}
}
