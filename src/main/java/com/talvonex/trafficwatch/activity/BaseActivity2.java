/*
 * Shared base for activities: onCreate hides the title bar, fetches preferences and the
 * application singleton, and builds a main-thread handler and a worker handler. It then calls
 * initView, initData and initListener in that order. Lifecycle callbacks forward to the abstract
 * pause, resume and release hooks, and a static helper decodes large images at reduced size.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvonex.trafficwatch.base.BaseApplication;

import java.io.File;

public abstract class BaseActivity2 extends Activity implements Handler.Callback, View.OnClickListener {

	protected BaseApplication application;
	protected Handler handler;
	protected Handler workerHandler;
	
	public Context context;
	protected SharedPreferences preferences;
	
	public String lastAddress = null;
	protected String titleText = "";
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk, rotated per EXIF data, and decoded as RGB_565,
	 * which uses two bytes per pixel instead of four.
	 */
	protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	protected com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new FadeInImageListener();

	protected static final int TIMEOUT_MS = 10000;
	protected static final int DELAY_MS = 1000;
	protected static final int NONE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the content view is set, which subclasses may do in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		this.context = this;
		this.application = BaseApplication.getInstance();
		
        this.imageLoader = ImageLoader.getInstance();
				
		this.handler = new Handler(this);
		final Looper workerLooper = this.application.getLooper();
		// Messages sent here reach processMessage on whichever thread owns the application's
		// looper, not through this activity's own handleMessage.
		this.workerHandler = new Handler(workerLooper, new BaseActivityHandler(this));

		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		resumeTasks();
		
		super.onResume();
		
		com.f.a.g.b(this);
	}
	
	@Override
	protected void onPause() {
		pauseTasks();
		
		super.onPause();
		
		com.f.a.g.a(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		releaseResources();
		
		super.onDestroy();
	}
	
	public abstract void initView();
	
	public abstract void initData();

	public abstract void initListener();

	public abstract boolean processMessage(Message msg);
	
	public abstract void pauseTasks();

	public abstract void resumeTasks();

	public abstract void releaseResources();
	
	public static Bitmap decodeScaledBitmap(String path) {
		Bitmap b = null;

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Bounds-only pass that fills o with the image size without allocating pixels; that size
		// is not used afterwards.
		BitmapFactory.decodeFile(path, o);

		// The file length in bytes, not the pixel size, picks the sample factor, and a missing
		// file has length 0 and gets factor 1. For example, a 1,200,000-byte file exceeds
		// 1,000,000 and gets 4, so it is decoded at a quarter of each dimension.
		File f = new File(path);

		// larger files are sampled down more to save memory
		if (f.length() > 3000000)
			o.inSampleSize = 10;
		else if (f.length() > 2500000)
			o.inSampleSize = 8;
		else if (f.length() > 2000000)
			o.inSampleSize = 8;
		else if (f.length() > 1500000)
			o.inSampleSize = 6;
		else if (f.length() > 1000000)
			o.inSampleSize = 4;
		else if (f.length() > 600000)
			o.inSampleSize = 2;
		else
			o.inSampleSize = 1;

		o.inPreferredConfig = Bitmap.Config.RGB_565;
		o.inJustDecodeBounds = false;
		try {
			// Any exception from decoding is swallowed, so the method returns null.
			b = BitmapFactory.decodeFile(path, o);
		} catch (Exception e) {
		}

		return b;
	}
	
}
