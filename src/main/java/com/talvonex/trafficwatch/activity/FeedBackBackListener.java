/*
 * Closes the feedback screen by finishing the activity when the view it is attached to is clicked.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class FeedBackBackListener implements android.view.View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackBackListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
