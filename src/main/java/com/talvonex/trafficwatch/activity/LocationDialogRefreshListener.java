package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class LocationDialogRefreshListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    LocationDialogRefreshListener(TrafficWatchActivity trafficwatchactivity) {
        activity = trafficwatchactivity;
    }

    /**
     * Dismisses the dialog first, then calls startDownload on the activity.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.startDownload();
    }
}
