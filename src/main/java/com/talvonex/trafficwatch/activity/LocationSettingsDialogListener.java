package com.talvonex.trafficwatch.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final TrafficWatchActivity activity;

    LocationSettingsDialogListener(TrafficWatchActivity trafficwatchactivity) {
        activity = trafficwatchactivity;
    }

    /**
     * Opens the location source settings. If no activity handles that, it falls back to the
     * general settings screen, and a failure there is ignored.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // The same intent is reused for the fallback, so the flag set here also applies to the
        // second attempt.
        intent.setFlags(0x10000000);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException activitynotfoundexception) {
            intent.setAction("android.settings.SETTINGS");
            try {
                activity.startActivity(intent);
            } catch (Exception exception1) {

            }
        }
    }
}
