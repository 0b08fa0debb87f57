/*
 * Contract that TWViewPager calls while handling touches: one query that decides how touches are
 * routed to the pager, and three events for the lower screen areas.
 */
package com.talvonex.trafficwatch.view;

/**
 * Touch callbacks of TWViewPager. shouldHandleTouch decides whether touches above the button line
 * are also fed to the pager; the others report the lower left and right areas.
 */
public interface PageCallback {
	public boolean shouldHandleTouch();

	public void onLeftClicked();

	public void onRightPressed();

	public void onRightReleased();
}
