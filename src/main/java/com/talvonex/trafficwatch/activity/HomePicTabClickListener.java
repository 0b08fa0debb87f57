/*
 * Click handler for the picture tab: leaves picButton as the only selected home tab button and has
 * HomeActivity start PicActivity under picTab.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class HomePicTabClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomePicTabClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.trafficButton.setSelected(false);
		activity.carbornButton.setSelected(false);
		activity.picButton.setSelected(true);
		activity.moreButton.setSelected(false);
		activity.startTab(HomeActivity.picTab, PicActivity.class);
		
	}

}
