/*
 * Click handler for the traffic tab: leaves trafficButton as the only selected one of the four
 * home tab buttons and has HomeActivity start TrafficWatchActivity under trafficTab.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class HomeTrafficTabClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeTrafficTabClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.trafficButton.setSelected(true);
		activity.carbornButton.setSelected(false);
		activity.picButton.setSelected(false);
		activity.moreButton.setSelected(false);
		activity.startTab(HomeActivity.trafficTab, TrafficWatchActivity.class);
		
	}

}
