/*
 * Dialog button listener that closes the dialog first and then starts MoreActivity's download
 * through startDownload.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class MoreLogoutClickListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	MoreLogoutClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startDownload();
	}
	
}
