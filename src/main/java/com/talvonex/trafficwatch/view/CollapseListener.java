/*
 * Callback with a single no-argument method, onCollapse, that returns nothing.
 */
package com.talvonex.trafficwatch.view;

public interface CollapseListener {
	public void onCollapse();
}
