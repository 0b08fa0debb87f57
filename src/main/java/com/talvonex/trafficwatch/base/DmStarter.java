/*
 * Runs the DM part of startup: loads the DM section and line configs, then starts a request thread
 * bound to the loader's handler and context and waits for it to finish.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.drawstate.RequestDMStateThread;

class DmStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	DmStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		//加载DM路段配置
		loader.loadDmConfig();
		//加载DM线路配置
		loader.loadDmLines();
		//尝试加载一次数据
		RequestDMStateThread dmThread =new RequestDMStateThread();
		 dmThread.bind(loader.handler,loader.context);
		 dmThread.setName("DMThread");
		 dmThread.start();
		 
		 try {
			dmThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
