/*
 * Closes the dialog whose button was pressed; the button index is ignored, so one instance fits
 * any button of any dialog.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    CancelDialogListener(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
