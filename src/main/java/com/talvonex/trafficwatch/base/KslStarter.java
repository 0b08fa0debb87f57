/*
 * Runs the KSL part of startup: loads the KSL section, line and ramp configs and runs one request
 * thread to completion. It then sets the loader's ready flag, which lets startWorkers launch its
 * later runnables.
 */
package com.talvonex.trafficwatch.base;

import com.talvonex.trafficwatch.service.drawstate.RequestKSLStateThread;

class KslStarter implements Runnable {
	
	final ConfigLoaderThread loader;
	
	KslStarter(ConfigLoaderThread loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		// 加载KSL路段配置
		loader.loadKslConfig();
		// 加载KSL线路配置
		loader.loadKslLines();
		// 同步加载所有的匝道设施配置
		loader.loadRampConfig();
		// 尝试加载一次数据
		RequestKSLStateThread rksl = new RequestKSLStateThread();
		rksl.bind(loader.handler, loader.context);
		rksl.setName("KSLThread");
		rksl.start();
		try {
			rksl.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		loader.ready = true;
	}

}
