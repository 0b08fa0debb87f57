/*
 * Runs the GSGL part of startup: loads the GSGL section and line configs, then starts a request
 * thread bound to the loader's handler and context and blocks until that thread ends.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.drawstate.RequestGSGLStateThread;

class GsglStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	GsglStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		//加载GSGL路段配置
	    loader.loadGsglConfig();
		//加载GSGL线路配置
	    loader.loadGsglLines();
		//尝试加载一次数据
		RequestGSGLStateThread gsglThread =new RequestGSGLStateThread();
		 gsglThread.bind(loader.handler,loader.context);
		 gsglThread.setName("GSGLThread");
		 gsglThread.start();
		 try {
			gsglThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
