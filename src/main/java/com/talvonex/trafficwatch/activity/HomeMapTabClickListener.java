/*
 * Click handler for the map tab: leaves carbornButton as the only selected one of the four home
 * tab buttons, then has HomeActivity start CarbornForMapActivity under carbornTab.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class HomeMapTabClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeMapTabClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.trafficButton.setSelected(false);
		activity.carbornButton.setSelected(true);
		activity.picButton.setSelected(false);
		activity.moreButton.setSelected(false);
		activity.startTab(HomeActivity.carbornTab, CarbornForMapActivity.class);
		
	}

}
