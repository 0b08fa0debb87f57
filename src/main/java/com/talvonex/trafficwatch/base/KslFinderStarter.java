/*
 * Runs a KSL finder on the loader's handler and context, and joins it so this runnable ends only
 * when that finder thread ends.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.KslFinder;

/**
 * Started only after ready is set. Keeps this thread blocked for as long as the KSL finder runs.
 */
class KslFinderStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	KslFinderStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		//启动KSL查找服务
		KslFinder mservice=new KslFinder();
		// The handler and context are handed over before start, while the finder is not yet
		// running.
		mservice.bind(loader.handler, loader.context);
		mservice.start();
		 try {
			mservice.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
