/*
 * Dialog button listener for MoreActivity that just dismisses the dialog it was pressed on.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class MoreDismissClickListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	MoreDismissClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
