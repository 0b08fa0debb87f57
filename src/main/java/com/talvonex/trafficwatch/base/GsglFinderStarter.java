/*
 * Runs a GSGL finder on the loader's handler and context, and joins it so this runnable ends only
 * when that finder thread ends.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.GsglFinder;

/**
 * Started only after ready is set. Keeps this thread blocked for as long as the GSGL finder runs.
 */
class GsglFinderStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	GsglFinderStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		//启动GSGL查找服务
		GsglFinder gsglservice=new GsglFinder();
		 // The handler and context are handed over before start, while the finder is not yet
		 // running.
		 gsglservice.bind(loader.handler, loader.context);
		 gsglservice.start();
		 try {
			gsglservice.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
