/*
 * Click listener that closes the popup of the ExpandTabView it was built with, whichever view was
 * clicked.
 */
package com.talvonex.trafficwatch.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final ExpandTabView tabView;
	
	TabClickListener (ExpandTabView view) {
		tabView = view;
	}
	
	@Override
	public void onClick (View v) {
		tabView.closePopup();
	}
}
