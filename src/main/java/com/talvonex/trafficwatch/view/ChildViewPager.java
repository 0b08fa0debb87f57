/*
 * ViewPager that takes every touch from its own children. During DOWN and MOVE it asks its parent
 * not to intercept, so when nested in another scrolling view it keeps the swipe. A release at
 * exactly the press coordinates counts as a single tap and calls the collapse listener. Every
 * other event goes to the normal ViewPager handling.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {
	
	/**
	 * May stay null; onSingleTap checks before calling it.
	 */
	CollapseListener listener;
	
	PointF downPoint = new PointF();

	PointF currentPoint = new PointF();

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event means child views never receive touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consume = true;
		currentPoint.x = ev.getX();
		currentPoint.y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = ev.getX();
			downPoint.y = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Exact float equality, so a movement of even a fraction of a pixel counts as a drag;
		// ViewPager itself never sees the UP of a tap.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& downPoint.x == currentPoint.x
				&& downPoint.y == currentPoint.y) {
			Log.i("gwd", "====onSingleTouch===========");
			onSingleTap();
		} else {
			consume = super.onTouchEvent(ev);
		}
		return consume;
	}
	
	public void onSingleTap() {
		if(listener != null) {
			 listener.onCollapse();
		 }
	}
	public void setOnSingleTapListener(CollapseListener l) {
		 listener = l;
	}
}
