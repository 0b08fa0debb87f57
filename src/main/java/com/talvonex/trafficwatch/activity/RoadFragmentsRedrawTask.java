/*
 * Starts the loading animation on every non-null fragment at the indexes 0 to pageOrder.size() -
 * 1; null slots are skipped.
 */
package com.talvonex.trafficwatch.activity;

import com.talvonex.trafficwatch.fragment.RoadFragment;

class RoadFragmentsRedrawTask implements Runnable {
    final TrafficWatchActivity activity;

    RoadFragmentsRedrawTask(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        for (int i = 0; i < activity.pageOrder.size(); i++) {
            RoadFragment fragment = (RoadFragment) activity.fragments.get(i);
            if (fragment != null)
                fragment.startLoadingAnimation();
        }

    }
}
