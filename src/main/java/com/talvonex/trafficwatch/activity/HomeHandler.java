/*
 * Handler bound to HomeActivity whose handleMessage ignores every message it receives.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
	final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
