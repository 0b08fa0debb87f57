/*
 * Click handler for the more tab: leaves moreButton as the only selected home tab button and has
 * HomeActivity start MoreActivity under moreTab.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class HomeMoreTabClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeMoreTabClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.trafficButton.setSelected(false);
		activity.carbornButton.setSelected(false);
		activity.picButton.setSelected(false);
		activity.moreButton.setSelected(true);
		activity.startTab(HomeActivity.moreTab, MoreActivity.class);
	}

}
