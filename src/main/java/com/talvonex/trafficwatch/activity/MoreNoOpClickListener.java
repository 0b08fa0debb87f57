/*
 * Dialog button listener whose click handler does nothing, neither dismissing the dialog nor
 * touching MoreActivity.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class MoreNoOpClickListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	MoreNoOpClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
	
}
