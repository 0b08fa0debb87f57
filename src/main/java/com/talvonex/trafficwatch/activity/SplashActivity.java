/*
 * Splash screen. initData reads the "is_first_start" preference, which defaults to true when it is
 * not stored, and starts an InitThread on the application context. That thread is given a
 * SplashHandler bound to this activity, so the next step is handled by those classes.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.base.InitThread;

public class SplashActivity extends BaseActivity2 {
	/**
	 * SplashHandler holds this activity and is handed to InitThread in initData.
	 */
	private Handler splashHandler = new SplashHandler(this);

	static final int MESSAGE_WHAT = 101;
	/**
	 * 判断是否第一次进入
	 */
	boolean isFirstStart;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void pauseTasks() {

	}

	@Override
	public void resumeTasks() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void initData() {
		// true when the key has never been stored.
		isFirstStart = preferences.getBoolean("is_first_start", true);
		//启动线程初始化
		new InitThread(getApplicationContext(), splashHandler).start();
	}

	@Override
	public void initListener() {
	}
}
