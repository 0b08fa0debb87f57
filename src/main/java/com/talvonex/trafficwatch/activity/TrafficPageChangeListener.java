/*
 * Reports a page change to selectPage only once the pager has come to rest, not during a swipe.
 */
package com.talvonex.trafficwatch.activity;

import android.support.v4.view.ViewPager;

class TrafficPageChangeListener implements ViewPager.OnPageChangeListener {
    final TrafficWatchActivity activity;
    /**
     * Starts at -1, which no page index equals, so the first idle state always calls selectPage. A
     * swipe that settles back on the same page does not call it again.
     */
    private int lastPosition;

    TrafficPageChangeListener(TrafficWatchActivity activity) {
        this.activity = activity;
        lastPosition = -1;
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && lastPosition != activity.viewPager.getCurrentItem()) {
            activity.selectPage(activity.viewPager.getCurrentItem());
            lastPosition = activity.viewPager.getCurrentItem();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
