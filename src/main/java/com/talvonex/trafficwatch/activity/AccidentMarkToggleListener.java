package com.talvonex.trafficwatch.activity;

import android.widget.Toast;

import com.talvonex.trafficwatch.fragment.KSLRoadFragment;
import com.talvonex.trafficwatch.fragment.RoadFragment;
import com.talvonex.trafficwatch.util.ShakeListener;

/**
 * A shake on the KSL page flips firstLaunch and passes it to setLoadEnabled. True reloads the
 * accident markers and false clears them. Shakes on other pages are ignored.
 */
class AccidentMarkToggleListener implements ShakeListener {
    final TrafficWatchActivity activity;

    AccidentMarkToggleListener(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        if (activity.getCurrentFragment() instanceof KSLRoadFragment) {
            activity.firstLaunch = !activity.firstLaunch;
            ((RoadFragment) activity.getCurrentFragment()).
                setLoadEnabled(activity.firstLaunch);
            if (activity.firstLaunch) {
                ((RoadFragment) activity.getCurrentFragment()).
                    updateAccidentPager();
                Toast.makeText(activity, "显示事故标记", Toast.LENGTH_SHORT).show();
            } else {
                ((KSLRoadFragment) activity.getCurrentFragment()).
                    clearMarkers();
                Toast.makeText(activity, "隐藏事故标记", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
