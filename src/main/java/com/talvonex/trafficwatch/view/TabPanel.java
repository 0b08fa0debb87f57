/*
 * Panel contract backed by a support Fragment, with open, close, refresh and showing-state calls.
 */
package com.talvonex.trafficwatch.view;

import android.support.v4.app.Fragment;

public interface TabPanel {
	public void onOpen();
	
	public void onClose();
	
	public Fragment getFragment();
	
	public boolean isShowing();
	
	public void onRefresh();
}
