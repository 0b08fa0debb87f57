/*
 * Dialog button that closes the dialog first and then starts the activity's download, so the
 * download begins with the dialog already gone.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class LocationDialogRefreshListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    LocationDialogRefreshListener(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startDownload();
    }
}
