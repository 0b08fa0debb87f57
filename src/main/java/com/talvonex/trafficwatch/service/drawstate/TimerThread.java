/*
 * Drives StateManager's periodic schedule by counting its counters down once per tick and
 * enqueuing a job when one reaches exactly zero. The six map and GPS counters always count, while
 * news and weather count only while the network is available. A counter that fires keeps falling
 * below zero and fires again only after something resets it.
 */
package com.talvonex.trafficwatch.service.drawstate;

import android.content.Context;

import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.NetworkUtil;

/**
 * Ticks once per second while owner.timerRunning is true; it exits after the current sleep once
 * the flag drops or a later start has replaced it.
 */
public class TimerThread extends Thread {
    final StateManager owner;
    private Context context;

    public TimerThread(StateManager owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // The identity check makes a timer replaced by a later start exit, even though start
        // raised the flag again.
        while (owner.timerRunning && owner.timerThread == this) {
            owner.kslCountdown--;
            owner.gsglCountdown--;
            owner.dmCountdown--;
            owner.kslGpsCountdown--;
            owner.gsglGpsCountdown--;
            owner.dmGpsCountdown--;
            // The six map and GPS counters drop together, so with start's values the map jobs are
            // queued on the 60th tick and the GPS jobs on the 120th.
            if (owner.kslCountdown == 0) {
                owner.enqueue(StateManager.KSL_STATE_THREAD);
            }
            if (owner.gsglCountdown == 0) {
                owner.enqueue(StateManager.GSGL_STATE_THREAD);
            }
            if (owner.dmCountdown == 0) {
                owner.enqueue(StateManager.DM_STATE_THREAD);
            }
            if (owner.kslGpsCountdown == 0) {
                owner.enqueue(StateManager.KSL_GPS_THREAD);
            }
            if (owner.gsglGpsCountdown == 0) {
                owner.enqueue(StateManager.GSGL_GPS_THREAD);
            }
            if (owner.dmGpsCountdown == 0) {
                owner.enqueue(StateManager.DM_GPS_THREAD);
            }
            if (NetworkUtil.isNetworkAvailable(context)) {
                owner.newsCountdown--;
                if (owner.newsCountdown == 0) {
                    owner.enqueue(StateManager.NEWS_THREAD);
                }
                // The weather counter advances only while weatherText is null or empty.
                if (GlobalState.weatherText == null || GlobalState.weatherText.equals("")) {
                    owner.weatherCountdown--;
                    if (owner.weatherCountdown == 0) {
                        owner.enqueue(StateManager.WEATHER_THREAD);
                    }
                }
            }

            try {
                // An interrupt is caught and printed, and the loop carries on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
