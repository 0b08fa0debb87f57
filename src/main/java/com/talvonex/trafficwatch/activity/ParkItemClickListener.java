/*
 * Opens route planning for a tapped park row, passing its address, distance, name and coordinates
 * as intent extras.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvonex.trafficwatch.model.CarbornStop;

class ParkItemClickListener implements AdapterView.OnItemClickListener {
    final CarbornListActivity activity;
    ParkItemClickListener(final CarbornListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of items indices, so position p shows items[p-1]. With 3
        // items, position 2 opens items[1], and position 4, one past the last item, is ignored.
        if (position-1 == activity.items.size()) return;
            
        CarbornStop stop = (CarbornStop) activity.items.get(position-1);
        Intent intent = new Intent(activity.context, RoutePlanActivity.class);
        intent.putExtra("address", stop.getAddress());
        intent.putExtra("distance", stop.getDistance());
        intent.putExtra("carbornName", stop.getName());
        intent.putExtra("lat", stop.getLatitude());
        intent.putExtra("lon", stop.getLongitude());
        activity.startActivity(intent);
    }
}
