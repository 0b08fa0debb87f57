/*
 * A full-screen activity with no title bar that hosts a gesture-driven image view, added in code
 * to the image_layout container and sized to fill it. On destroy it detaches the shown bitmap and
 * recycles it.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.polites.android.GestureImageView;
import com.talvonex.trafficwatch.R;

public class PhotoActivity extends Activity {

	protected GestureImageView imageView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = PhotoActivity.this.getWindow();

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.actionbar_gesture);
		DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.FILL_PARENT,
				DrawerLayout.LayoutParams.FILL_PARENT);
		imageView = new GestureImageView(this);
		imageView.setLayoutParams(lp);
		ViewGroup layout = (ViewGroup) findViewById(R.id.image_layout);
		layout.addView(imageView);

	}

	// 清空内存
	protected void onDestroy() {
		if (imageView != null) {
			if (imageView.getDrawable() != null) {

				// The cast assumes the view holds a BitmapDrawable.
				BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();

				Bitmap bitmap = bd.getBitmap();

				// The drawable is detached first so the view can never draw the bitmap after it is
				// recycled.
				imageView.setImageDrawable(null);

				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		// Only a hint to the runtime to collect the freed memory sooner.
		System.gc();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		com.f.a.g.b(this);
	}

	protected void onPause() {
		super.onPause();
		com.f.a.g.a(this);
	}
}
