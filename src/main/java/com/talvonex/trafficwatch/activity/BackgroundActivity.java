/*
 * Starts HomeActivity with no transition animation each time resumeTasks runs, so coming back to
 * this screen lands on the home page. initData stores the created activity in the public static
 * instance field; the Runnable and message methods do nothing.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.talvonex.trafficwatch.R;

/** 恢复时跳转到主页的后台界面 */
public class BackgroundActivity extends BaseActivity2 implements Runnable {

	public static BackgroundActivity instance = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_background);
	}
	
	@Override
	public void initData() {
		instance = this;
	}

	@Override
	public void initListener() {
		
	}
	
	@Override
	public void pauseTasks() {
		
	}

	@Override
	public void resumeTasks() {
		startActivity(new Intent(this, HomeActivity.class));
		overridePendingTransition(0,0);
	}

	@Override
	public void run() {
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void releaseResources() {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

}
