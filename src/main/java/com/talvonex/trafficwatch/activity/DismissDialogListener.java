package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

/**
 * A dialog button that only dismisses. The activity reference is stored but not used here.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    DismissDialogListener(TrafficWatchActivity trafficwatchactivity) {
        activity = trafficwatchactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
