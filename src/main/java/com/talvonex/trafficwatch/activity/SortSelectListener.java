/*
 * Handles a choice in the sort menu. It marks the chosen tab, maps the label to a searchType code
 * from 0 to 5, and then reruns the nearby-park query if the network is up, or otherwise shows a
 * toast.
 */
package com.talvonex.trafficwatch.activity;

import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.view.SortSelectCallback;

class SortSelectListener implements SortSelectCallback {
    final CarbornListActivity activity;
    SortSelectListener(final CarbornListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSortSelected(String id, final String item) {
        activity.selectTab(activity.sortView, item);
        
        // Codes follow the order of the labels checked here, so the second label gives "1"; an
        // unknown label keeps the previous searchType.
        if ("默认排序".equals(item)) {
            activity.searchType = "0";
        } else if ("距离最近".equals(item)) {
            activity.searchType = "1";
        } else if ("评分最好".equals(item)) {
            activity.searchType = "2";
        } else if ("车位最多".equals(item)) {
            activity.searchType = "3";
        } else if ("车库类型".equals(item)) {
            activity.searchType = "4";
        } else if ("收费最低".equals(item)) {
            activity.searchType = "5";
        }
        
        if (NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.queryNearPark();
        } else {
            PromptUtils.showToast(activity.context, "当前网络不可用，请检查网络设置");
        }
    }
}
