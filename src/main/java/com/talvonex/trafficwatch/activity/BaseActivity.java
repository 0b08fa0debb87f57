/*
 * Base for the app's activities that sends both the back key and go_back clicks to finish(), and
 * calls com.f.a.g with the activity on every resume and pause.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 基类Activity<br/>
 * 封装了个通用方法<br/>
 */
public abstract class BaseActivity extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void go_back(View v){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// go_back gets a null View because its body never reads the argument; the event is still
		// passed on to super below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			go_back(null);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.f.a.g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		com.f.a.g.a(this);
	}

}
