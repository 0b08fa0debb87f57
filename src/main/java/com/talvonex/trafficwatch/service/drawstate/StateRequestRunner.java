/*
 * Runs queued requests one after another on this thread, using the manager's pendingQueue as both
 * the work list and the lock and signal it shares with other threads. Each queue entry is a class
 * name, which is created by reflection as a Thread and given the runner's handler and context
 * through Bindable. The runner then starts that thread and waits for it to finish. Afterwards it
 * resets the manager countdown that matches the class name and drops the entry from the head of
 * the queue.
 */
package com.talvonex.trafficwatch.service.drawstate;

import android.content.Context;
import android.os.Handler;
import com.talvonex.trafficwatch.service.Bindable;

/**
 * Worker thread that takes class names from manager.pendingQueue and runs each one to completion,
 * one at a time, while manager.running is true and it is still the manager's runner.
 */
public class StateRequestRunner extends Thread {
	
	final StateManager manager;
	private Handler handler;
	private Context context;
	public StateRequestRunner(StateManager manager,Handler handler, Context context) {
		this.manager = manager;
		this.handler = handler;
		this.context = context;
	}
	public void setHandler(Handler handler) {
		if (this.handler != null) {
			this.handler = null;
		}
		this.handler = handler;
	}
	@Override
	public void run() {
		// Checking stateThread as well as running lets a replaced runner leave on its next pass
		// instead of competing with the new one.
		while(manager.running && manager.stateThread == this){
			synchronized (manager.pendingQueue) {

				if (manager.pendingQueue.isEmpty()) {
					try {
						// wait releases the queue lock until some thread calls notify on
						// pendingQueue; after any wake-up the inner loop rechecks emptiness, so an
						// early wake just loops back here.
						manager.pendingQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				while (!manager.pendingQueue.isEmpty()&& manager.running && manager.stateThread == this) {

					// The head is only read here, not removed, so the entry stays queued until its
					// request has finished.
					String className = (String) manager.pendingQueue.getFirst();
					Thread thread = null;
					try {
						// Needs a public no-argument constructor; if creation fails, thread stays
						// null, nothing runs, but the countdown is still reset and the entry
						// removed.
						thread = (Thread) Class.forName(className).newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					if (thread != null) {
						((Bindable) thread).bind(handler, context);
						thread.start();
						try {
							// The join runs while this thread still holds the pendingQueue lock,
							// so any thread that synchronizes on the queue to add work blocks
							// until the current request ends.
							thread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					/**
					 * Restart the countdown of the request that has just run.
					 */
					if (className
							.equals(StateManager.KSL_STATE_THREAD)) {
						manager.kslCountdown = 60;
					} else if (className
							.equals(StateManager.GSGL_STATE_THREAD)) {
						manager.gsglCountdown = 60;
					} else if (className
							.equals(StateManager.DM_STATE_THREAD)) {
						manager.dmCountdown = 60;
					} else if (className
							.equals(StateManager.NEWS_THREAD)) {
						manager.newsCountdown = 60;
					} else if (className
							.endsWith(StateManager.WEATHER_THREAD)) {
						// Matched with endsWith rather than equals, so any class name ending in
						// this constant resets the weather countdown.
						manager.weatherCountdown = 10;
					} else if (className
							.equals(StateManager.KSL_GPS_THREAD)) {
						manager.kslGpsCountdown = 120;
					} else if (className
							.equals(StateManager.GSGL_GPS_THREAD)) {
						manager.gsglGpsCountdown = 120;
					} else if (className
							.equals(StateManager.DM_GPS_THREAD)) {
						manager.dmGpsCountdown = 120;
					}
					/**
					 * Remove the first thread.
					 */
					manager.pendingQueue.removeFirst();
				}
			}
		}
	}

}
