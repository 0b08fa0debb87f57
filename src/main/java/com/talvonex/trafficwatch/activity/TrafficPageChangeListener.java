package com.talvonex.trafficwatch.activity;

import android.support.v4.view.ViewPager;

class TrafficPageChangeListener implements ViewPager.OnPageChangeListener {
    final TrafficWatchActivity activity;
    private int lastPosition;

    TrafficPageChangeListener(TrafficWatchActivity trafficwatchactivity) {
        activity = trafficwatchactivity;
        lastPosition = -1;
    }

    /**
     * Acts only when scrolling goes idle (state 0) on a page other than the last one handled, so
     * selectPage runs once per settled change. The starting value of -1 lets the first settle
     * count.
     */
    public void onPageScrollStateChanged(int i) {
        if (i == 0 && lastPosition != activity.viewPager.getCurrentItem()) {
            activity.selectPage(activity.viewPager.getCurrentItem());
            lastPosition = activity.viewPager.getCurrentItem();
        }
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
    }
}
