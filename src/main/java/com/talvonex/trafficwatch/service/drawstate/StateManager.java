/*
 * Process-wide singleton that schedules background jobs by class name. Jobs enter pendingQueue
 * through enqueue from two sources: the request methods for an immediate refresh, and TimerThread
 * when a countdown reaches zero. start creates the StateRequestRunner and TimerThread once and
 * afterwards only re-raises their flags. stop lowers the flags and drops both threads. The running
 * flag also gates map drawing through BaseMapStateThread.isEnabled.
 */
package com.talvonex.trafficwatch.service.drawstate;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;

public class StateManager {
    public final static String KSL_STATE_THREAD = "com.talvonex.trafficwatch.service.drawstate.RequestKSLStateThread";
    public final static String GSGL_STATE_THREAD = "com.talvonex.trafficwatch.service.drawstate.RequestGSGLStateThread";
    public final static String DM_STATE_THREAD = "com.talvonex.trafficwatch.service.drawstate.RequestDMStateThread";
    public final static String NEWS_THREAD = "com.talvonex.trafficwatch.service.RequestNewsThread";
    public final static String WEATHER_THREAD = "com.talvonex.trafficwatch.service.WeatherThread";
    public final static String KSL_GPS_THREAD = "com.talvonex.trafficwatch.service.KslFinder";
    public final static String GSGL_GPS_THREAD = "com.talvonex.trafficwatch.service.GsglFinder";
    public final static String DM_GPS_THREAD = "com.talvonex.trafficwatch.service.DmFinder";
    private static final StateManager INSTANCE = new StateManager();
    /**
     * Holds class-name strings; enqueue guards it by synchronizing on the list and notifies
     * whatever waits on it.
     */
    LinkedList pendingQueue = new LinkedList();
    volatile boolean running = true;
    volatile boolean timerRunning = true;
    int kslCountdown = 60;
    int gsglCountdown = 60;
    int dmCountdown = 60;
    int newsCountdown = 60;
    int weatherCountdown = 10;
    int kslGpsCountdown = 120;
    int gsglGpsCountdown = 120;
    int dmGpsCountdown = 120;
    volatile StateRequestRunner stateThread;
    volatile TimerThread timerThread;

    private StateManager() {
    }

    public static StateManager getInstance() {
        return INSTANCE;
    }

    /**
     * A name already pending is not added again, so several triggers before the runner takes it
     * yield one job.
     */
    final void enqueue(String threadClass) {
        synchronized (pendingQueue) {
            if (!pendingQueue.contains(threadClass)) {
                pendingQueue.addLast(threadClass);
                pendingQueue.notifyAll();
            }
        }
    }

    /**
     * Only a counter above 2 lets the request through: it queues the job and restarts the
     * countdown. At 30 the job is queued and the counter becomes 60, while at 2 the call does
     * nothing and the timer queues the job two ticks later.
     */
    public void requestKslState() {
        if (kslCountdown > 2) {
            enqueue(KSL_STATE_THREAD);
            kslCountdown = 60;
        }
    }

    public void requestGsglState() {
        if (gsglCountdown > 2) {
            enqueue(GSGL_STATE_THREAD);
            gsglCountdown = 60;
        }
    }

    public void requestDmState() {
        if (dmCountdown > 2) {
            enqueue(DM_STATE_THREAD);
            dmCountdown = 60;
        }
    }

    /**
     * Same rule for the GPS jobs, with the countdown restarting at 120.
     */
    public void requestKslGps() {
        if (kslGpsCountdown > 2) {
            enqueue(KSL_GPS_THREAD);
            kslGpsCountdown = 120;
        }
    }

    public void requestGsglGps() {
        if (gsglGpsCountdown > 2) {
            enqueue(GSGL_GPS_THREAD);
            gsglGpsCountdown = 120;
        }
    }

    public void requestDmGps() {
        if (dmGpsCountdown > 2) {
            enqueue(DM_GPS_THREAD);
            dmGpsCountdown = 120;

        }
    }

    /**
     * Counters are reset only when a new timer is created. newsCountdown starts at 2, so news is
     * queued after two ticks with the network up, and weatherCountdown keeps its current value.
     */
    public void start(Handler handler, Context context) {
        if (stateThread == null) {
            running = true;
            stateThread = new StateRequestRunner(this, handler, context);
            stateThread.start();
        } else {
            running = true;
            // An existing runner keeps going and only receives the new handler.
            stateThread.setHandler(handler);
        }
        if (timerThread == null) {
            timerRunning = true;
            kslCountdown = 60;
            gsglCountdown = 60;
            dmCountdown = 60;
            newsCountdown = 2;
            kslGpsCountdown = 120;
            gsglGpsCountdown = 120;
            dmGpsCountdown = 120;
            timerThread = new TimerThread(this, context);
            timerThread.start();
        } else {
            timerRunning = true;
        }
    }

    /**
     * Threads are not interrupted; each exits when it next reads its flag or finds a later start
     * has replaced it with a new one.
     */
    public void stop() {
        if (stateThread != null) {
            running = false;
            stateThread = null;
        }
        if (timerThread != null) {
            timerRunning = false;
            timerThread = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

}
