/*
 * Starts share choosers for an app link, a road-condition link, or a watermarked screenshot. The
 * screenshot path runs showProgress, then captureScreen(view), whose ScreenshotWriter posts
 * message 5 to the supplied handler, then shareImage. shareImage dismisses the dialog and turns
 * the view's drawing cache off, so it needs both earlier calls to have run. ScreenshotWriter reads
 * and writes the package-visible fields directly.
 */
package com.talvonex.trafficwatch.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.talvonex.trafficwatch.R;

public class ShareManager {

	/**
	 * These fields are left package-private so ScreenshotWriter can read the context and handler
	 * and swap the bitmap and URI.
	 */
	Context context;
	Handler handler;
	Bitmap screenshot;
	Uri imageUri;
	private ProgressDialog progressDialog;
	private View view;

	public ShareManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 分享APP
	 */
	public void shareApp() {
		Intent mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("text/plain");
		mIntent.setAction(Intent.ACTION_SEND);
		mIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		mIntent.putExtra(Intent.EXTRA_TEXT,
				"分享至上海交通手表，下载地址：http://download.example/app/trafficwatch");
		// NEW_TASK lets the chooser start from a non-activity context.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(mIntent, "分享"));
	}

	public void shareCity(String cityName) {
		Intent mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("text/plain");
		mIntent.setAction(Intent.ACTION_SEND);
		mIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");// 主题
		mIntent.putExtra(Intent.EXTRA_TITLE, "上海交通手表");// 標題
		mIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
				"http://server.example:7080/TrafficWatchServer/pic/icon.jpg");
		// Only these three road names add a link in EXTRA_TEXT. Any other name shares without
		// text, and a null name throws.
		if (cityName.equals("城市快速路")) {
			mIntent.putExtra(Intent.EXTRA_TEXT, "上海市" + cityName + "实时路况,详情请点击："
					+ "http://server.example:8080/" + "trafficphoto/"
					+ "getKsl");
		} else if (cityName.equals("地面主干道路")) {
			mIntent.putExtra(Intent.EXTRA_TEXT, "上海市" + cityName + "实时路况,详情请点击："
					+ "http://server.example:8080/" + "trafficphoto/"
					+ "getDM");
		} else if (cityName.equals("高速公路")) {
			mIntent.putExtra(Intent.EXTRA_TEXT, "上海市" + cityName + "实时路况,详情请点击："
					+ "http://server.example:8080/" + "trafficphoto/"
					+ "getGSGL");
		}
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(Intent.createChooser(mIntent, "分享"));
	}

	/*
	 * 分享图片
	 */
	public void shareImage() {
		// A null URI means the writer failed. The chooser is skipped, but the dialog and
		// drawing-cache cleanup still run.
		if (imageUri != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"分享至上海交通手表，下载地址：http://download.example/app/trafficwatch");

			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(shareIntent, "分享"));
		}
		// progressDialog is set only by showProgress, which must have been called first.
		progressDialog.dismiss();
		view.setDrawingCacheEnabled(false);
	}

	public void showProgress() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(
				R.string.creating_and_sharing_screenshot));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 截屏
	 */
	public void captureScreen(View v) {
		view = v;
		// Clears results from a previous capture so a stale file is never shared.
		screenshot = null;
		imageUri = null;

		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		// ScreenshotWriter draws onto and recycles a copy of this bitmap. The drawing cache stays
		// enabled until shareImage turns it off.
		screenshot = view.getDrawingCache(true);

		// The file is written off the UI thread. The handler gets message 5 when ScreenshotWriter
		// finishes.
		new ScreenshotWriter(this).start();
	}

}
