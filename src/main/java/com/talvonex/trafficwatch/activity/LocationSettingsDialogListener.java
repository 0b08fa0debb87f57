/*
 * Closes the dialog and opens the system location settings as a new task.
 */
package com.talvonex.trafficwatch.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    LocationSettingsDialogListener(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // If no activity handles the location-settings action, the same intent is retried with the
        // general settings action. A failure there is swallowed, and the user stays on the current
        // screen.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivity(intent);
            } catch (Exception ignored) {

            }
        }
    }
}
