/*
 * Runs one RequestNewsThread on the loader's handler and context, then waits for it in join.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.RequestNewsThread;

/**
 * Started only after ready is set. Loads the accidents once, so the KSL map shows them without
 * waiting for the first timed news request. Keeps this thread blocked while the request runs.
 */
class PostLoadStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	PostLoadStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		//加载一次事故信息
		RequestNewsThread newsThread = new RequestNewsThread();
		// The handler and context are bound before start, so they are in place when the thread
		// begins.
		newsThread.bind(loader.handler, loader.context);
		newsThread.start();
		try {
			newsThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
