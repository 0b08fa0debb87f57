/*
 * Opens a full-screen PicPreviewPopup for activity.picUrl, read at click time, so it shows the
 * photo of the marker last clicked in PicMarkerClickListener.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

/** 
 * 类名  : InfoWindowClickListener<br/>
 * 描述  : 百度地图信息窗的监听器. <br/>
  */
class InfoWindowClickListener implements View.OnClickListener {
	
	final PicMarkerClickListener markerListener;

	InfoWindowClickListener(PicMarkerClickListener markerListener) {
		this.markerListener = markerListener;
	}

	@Override
	public void onClick(View v) {
        
		new PicPreviewPopup(markerListener.activity, markerListener.activity.rootView, markerListener.activity.picUrl);
	}
	
}
