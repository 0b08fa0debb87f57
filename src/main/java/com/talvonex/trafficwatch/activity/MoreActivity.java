/*
 * Drives the "more" menu: each row click either opens another screen, clears the cache on a
 * background task, shares the app, or starts an update check. The update check needs network,
 * shows a progress dialog and runs VersionCheckTask, which reports back through updateHandler; the
 * download path builds a notification and runs ApkDownloadTask with downloadUrl through the same
 * handler. installApk then opens apkFile with the package installer. resumeTasks refreshes the
 * cache-size label every time the screen returns, so it reflects a finished clear.
 */
package com.talvonex.trafficwatch.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.service.ApkDownloadTask;
import com.talvonex.trafficwatch.service.VersionCheckTask;
import com.talvonex.trafficwatch.share.ShareManager;
import com.talvonex.trafficwatch.util.FileSizeUtils;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.ScreenUtil;

import java.io.File;

public class MoreActivity extends BaseActivity2 {
	TextView versionText;
	ProgressDialog progressDialog;
	private ShareManager shareHelper;
	/**
	 * Read by startDownload and installApk; both must be assigned before those methods run.
	 */
	String downloadUrl;
	NotificationManager notificationManager;
	private Notification notification;
	NotificationCompat.Builder notificationBuilder;
	File apkFile;
	/**
	 * Shared by both background tasks as their way of posting results back to this activity.
	 */
	private Handler updateHandler = new MoreUpdateHandler(this);

	// 开始从服务器下载
	protected void startDownload() {

		// Without a network only a toast is shown; no notification is built and no task starts.
		if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
			Toast.makeText(context, getResources().getString(R.string.nonet),
					Toast.LENGTH_LONG).show();
		} else {
			// The notification builder is created before the download task starts.
			initNotification();
			new ApkDownloadTask(context, updateHandler).execute(downloadUrl);
		}

	}

	// 安装
	final void installApk() {

		// Any exception raised while starting the installer is caught and dropped, so the screen
		// stays as it was.
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed when the intent may be started from outside a task stack; the MIME type on
			// the next call routes the file to the package installer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			this.startActivity(intent);

		} catch (Exception e) {
		}

	}

	// 初始化通知类
	private void initNotification() {
		notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("交通手表下载")
				.setContentText("开始下载更新包");
		// Auto-cancel removes the notification when the user taps it.
		notificationBuilder.setAutoCancel(true);
	}

	private PendingIntent buildPendingIntent(int moodImg) {
		// Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent,
		// with its "moodimg" extra replaced by the latest value.
		return PendingIntent.getActivity(
				this,
				0,
				new Intent(this, MoreActivity.class).putExtra("moodimg",
						moodImg), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	

	// 显示进度对话框
	private void showProgress(String message) {
		// The dialog shows fixed text, is indeterminate and can be cancelled; it is kept in
		// progressDialog so it can be dismissed later.
		progressDialog = ProgressDialog.show(this, null, "检查更新", true, true);
	}

	// 提示信息对话框
	public void showMessage(String message) {

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setNegativeButton(R.string.ok, new MoreNoOpClickListener(this))
				.create().show();
	}

	// 软件更新对话框
	public void showUpdateDialog(String message) {

		// The text is the soft_update_info string, a CRLF, the "更新内容:" label, another CRLF, then
		// the server-supplied change notes.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String msg = this.getString(R.string.soft_update_info);
		msg += "\r\n";
		msg += "更新内容:";
		msg += "\r\n";
		msg += message;
		builder.setMessage(msg);
		builder.setTitle("版本提示");
		builder.setPositiveButton(R.string.ok, new MoreLogoutClickListener(this));
		builder.setNegativeButton(R.string.cancel,
				new MoreDismissClickListener(this));

		builder.create().show();
	}

	// 跳转到应用市场
	private void openMarket(String packageName) {
		// Searches the market by package name; if no app handles the market URI a toast explains
		// it, and in every case the finally block closes this screen.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pname:" + packageName));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.openmarket),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		} finally {
			this.finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// 分情况对Button进行操作
		switch (v.getId()) {

		/** 地铁出行 */
		case R.id.more_matro:
			startActivity(new Intent(this, MatroNewActivity.class));
			break;
		/** 清除缓存 */
		case R.id.more_clear:
			ClearCacheTask clearCacheTask = new ClearCacheTask(this);

			// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread-pool
			// executor lets the cache clear run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				clearCacheTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				clearCacheTask.execute();
			}
			break;

		/** 关于交通手表 */
		case R.id.more_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		/** 意见反馈 */
		case R.id.more_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;

		/** 交通手表分享 */
		case R.id.more_share:

			// The share manager is created on first use and reused for later taps.
			if (shareHelper == null) {
				shareHelper = new ShareManager(
						MoreActivity.this, null);

			}
			shareHelper.shareApp();

			break;

		/** 检查更新 */
		case R.id.more_update:
			if (!NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
				showMessage(getString(R.string.nonet));

			} else {
				showProgress(getString(R.string.versionloading));
				VersionCheckTask versionCheckTask = new VersionCheckTask(this,updateHandler);
				versionCheckTask.execute("");
			}
			break;

		case R.id.more_closure_plan:
			Intent intent = new Intent(this, ClosurePlanNewActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initView() {
		setContentView(R.layout.more_layout);
	}

	/**
	 * 初始化界面数据
	 */
	@Override
	public void initData() {
		// Fetched once here for use by the download notification.
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initListener() {

		// 地铁出行
		RelativeLayout matroLayout = (RelativeLayout) findViewById(R.id.more_matro);
		RelativeLayout closurePlanLayout = (RelativeLayout) findViewById(R.id.more_closure_plan);
		
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.more_about);
		TextView version = (TextView) findViewById(R.id.more_version);
		version.setText("版本"+ScreenUtil.getAppVersionName(context));

		RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.more_feedback);

		RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.more_share);
		RelativeLayout clearLayout = (RelativeLayout) findViewById(R.id.more_clear);
		RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.more_update);

		versionText = (TextView) findViewById(R.id.more_version_text);

		matroLayout.setOnClickListener(this);

		aboutLayout.setOnClickListener(this);

		feedbackLayout.setOnClickListener(this);

		shareLayout.setOnClickListener(this);

		clearLayout.setOnClickListener(this);
		
		closurePlanLayout.setOnClickListener(this);

		updateLayout.setOnClickListener(this);

	}

	@Override
	public void pauseTasks() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void resumeTasks() {
		// Recomputed on every resume so the label follows cache changes made while away.
		versionText.setText(FileSizeUtils.getCacheSizeText());
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

}
