/*
 * Runs a DM finder on the loader's handler and context, and joins it so this runnable ends only
 * when the finder ends.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.DmFinder;

/**
 * Started only after ready is set. Keeps this thread blocked for as long as the DM finder runs.
 */
class DmFinderStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	DmFinderStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		//启动DM查找服务
		DmFinder mdserive=new DmFinder();
		 // The handler and context are handed over before start, while the finder thread is not
		 // yet running.
		 mdserive.bind(loader.handler, loader.context);
		 mdserive.start();
		 try {
			mdserive.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
