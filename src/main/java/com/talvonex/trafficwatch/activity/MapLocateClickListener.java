/*
 * Locate button: it sets locationMap so that the next location fix recenters the map, then starts
 * the location client.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class MapLocateClickListener implements View.OnClickListener {
    final CarbornForMapActivity activity;
    MapLocateClickListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.locationMap = true;
        activity.locationClient.start();
    }
}
