/*
 * Reacts to a marker tap by redrawing markers from that marker. When the marker's zIndex names an
 * entry of mapPics, it also shows an info window with that entry's thumbnail. It stores the
 * entry's photo URL in activity.picUrl, which the info window's click listener reads later to open
 * the full preview.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.talvonex.trafficwatch.R;

/** 
 * 类名  : PicMarkerClickListener<br/>
 * 描述  : 百度地图标记点击监听器. <br/>
  */
class PicMarkerClickListener implements OnMarkerClickListener {
	
	final PicActivity activity;
	
	PicMarkerClickListener(PicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {

		LatLng pos = marker.getPosition();
		// 使用zIndex，可以获得当前位置的图片
		int index = marker.getZIndex();
		
		// 下面设置marker在屏幕中间
		PicActivity.refreshMarkersFrom(this.activity, index);
		
		// 设置信息窗口需要的布局，和里面填充的内容
		View view = View.inflate(this.activity.context, R.layout.item_shortcut_title, null);
		ImageView silentImage = (ImageView) view.findViewById(R.id.silent_image);
		
		// A zIndex at or beyond the size of mapPics still recentres the map but shows no info
		// window.
		if (index < this.activity.mapPics.size()) {
			// 异步加载缩略图
			this.activity.imageLoader.displayImage(this.activity.mapPics.get(index).getShortCutUrl(), 
					silentImage, this.activity.displayOptions, this.activity.imageListener);
			
			// 将当前的图片的大图地址传过去，并显示信息窗口
			this.activity.picUrl = this.activity.mapPics.get(index).getPhotoUrl();
			// 设置点击事件的监听器
			InfoWindowClickListener listener = new InfoWindowClickListener(this);
			view.setOnClickListener(listener);
			// 显示信息窗口
			InfoWindow infoWindow = new InfoWindow(view, pos, -47);
			this.activity.baiduMap.showInfoWindow(infoWindow);
		}
		
		// True is returned for every marker, including one with no matching entry.
		return true;
	}
	
}
