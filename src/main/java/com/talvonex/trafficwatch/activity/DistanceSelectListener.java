/*
 * Handles a choice in the distance filter. It marks the chosen tab, maps the label to a metre
 * value in the activity's distance field, and then reruns the nearby-park query if the network is
 * up, or otherwise shows a toast.
 */
package com.talvonex.trafficwatch.activity;

import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.view.DistanceSelectCallback;

class DistanceSelectListener implements DistanceSelectCallback {
    final CarbornListActivity activity;
    DistanceSelectListener(final CarbornListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDistanceSelected(String id, final String item) {
        activity.selectTab(activity.distanceView, item);
        
        // Only these six labels change distance; any other label keeps the previous value, so the
        // query reruns with the old radius.
        if ("100米".equals(item)) {
            activity.distance = "100";
        } else if ("500米".equals(item)) {
            activity.distance = "500";
        } else if ("1000米".equals(item)) {
            activity.distance = "1000";
        } else if ("2000米".equals(item)) {
            activity.distance = "2000";
        } else if ("1500米".equals(item)) {
            activity.distance = "1500";
        } else if ("10000米".equals(item)) {
            activity.distance = "10000";
        }
        
        if (NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.queryNearPark();
        } else {
            PromptUtils.showToast(activity.context, "当前网络不可用，请检查网络设置");
        }
    }

}
