/*
 * Closes the dialog whose button was pressed, whatever the button index, and takes no other
 * action.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    DismissDialogListener(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
