/*
 * Returns false for every touch, so the event is not consumed and the view's other touch handling
 * still runs.
 */
package com.talvonex.trafficwatch.activity;

import android.view.MotionEvent;
import android.view.View;

/** 
 * 类名  : PicTouchListener<br/>
 * 描述  : 触摸监听器，不拦截触摸事件. <br/>
  */
class PicTouchListener implements View.OnTouchListener {
	
	final PicActivity activity;
	
	PicTouchListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
