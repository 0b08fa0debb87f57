/*
 * Hosts the app's four main tabs as child activities inside one ActivityGroup screen. At startup
 * it registers a push-message receiver, asks the server whether a map update exists and opens the
 * traffic tab. Tab buttons reach startTab through click-listener classes that hold this activity,
 * and the update check reports to VersionCheckResponseHandler. dispatchKeyEvent makes Back a
 * press-twice-to-exit key.
 */
package com.talvonex.trafficwatch.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.FileSizeUtils;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.ScreenUtil;
import com.talvonex.trafficwatch.util.StringUtils;

import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class HomeActivity extends ActivityGroup {
	public static final String TITLE_KEY = "title";
	public static final String MESSAGE_KEY = "message";
	public static final String EXTRAS_KEY = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.talvonex.trafficwatch.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static String trafficTab = "traffic";
	public static String carbornTab = "carborn";
	public static String picTab = "pic";
	public static String moreTab = "more";
	public static boolean isForeground = false;

	private long unusedTime = 0;

	private LayoutInflater inflater;
	private LinearLayout contentContainer;
	TextView trafficButton;
	TextView carbornButton;
	TextView picButton;
	TextView moreButton;

	private Dialog updateDialog;
	ProgressBar progressBar;
	LinearLayout versionLayout;
	RelativeLayout downloadLayout;
	TextView downloadText;
	BaseApplication app;

	private JPushMessageReceiver receiver;

	private boolean exitArmed = false;
	private long lastKeyTime = 0;
	private Handler handler = new HomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		
		// Registered first in onCreate and unregistered in onDestroy, so the receiver lives
		// exactly as long as this activity.
		registerPushReceiver();
		app = BaseApplication.getInstance();
		contentContainer = (LinearLayout) findViewById(R.id.root);
		trafficButton = (TextView) findViewById(R.id.tab_traffic);
		carbornButton = (TextView) findViewById(R.id.tab_carborn);
		picButton = (TextView) findViewById(R.id.tab_pic);
		moreButton = (TextView) findViewById(R.id.tab_more);

		trafficButton.setOnClickListener(new HomeTrafficTabClickListener(this));
		carbornButton.setOnClickListener(new HomeMapTabClickListener(this));
		picButton.setOnClickListener(new HomePicTabClickListener(this));
		moreButton.setOnClickListener(new HomeMoreTabClickListener(this));
		
		TextView textView = (TextView) findViewById(R.id.screen_info);
		textView.setText(ScreenUtil.getScreenInfo(this));
		
		versionLayout = (LinearLayout) findViewById(R.id.version_layout);
		downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
		downloadText = (TextView) findViewById(R.id.download_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// check update
		if (NetworkUtil.isNetworkAvailable(this)) {
			checkMapUpdate();
		} else {
			PromptUtils.showToast(this, "网络连接有问题,请检查网络");
		}
		// Runs after every listener is set, so the traffic tab opens through the same path as a
		// tap.
		trafficButton.performClick();
	}

	final void startTab(String tabId, Class activityClass) {
		// Only one child view is shown at a time. The old one is removed before the new window's
		// decor view is added.
		contentContainer.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		// With the same tabId and SINGLE_TOP, LocalActivityManager reuses the running child
		// instead of starting a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Window window = getLocalActivityManager().startActivity(tabId, intent);
		View subView = window.getDecorView();
		contentContainer.addView(subView);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Two Back presses within 2000 ms exit. A press at 5000 ms arms the exit, since
			// lastKeyTime starts at 0, and a press at 6500 ms quits. A press at 7500 ms instead
			// would disarm it and show the toast again.
			long duration = event.getEventTime() - lastKeyTime;
			if (duration > 2000) {
				exitArmed = false;
			}
			lastKeyTime = event.getEventTime();

			if (!exitArmed) {
				Toast.makeText(this, R.string.on_back_pressed_message, Toast.LENGTH_SHORT).show();
				exitArmed = true;
			} else {
				// BackgroundActivity.instance must be set by this point, or this throws
				// NullPointerException. System.exit then ends the whole process.
				BackgroundActivity.instance.finish();
				com.f.a.g.e(this);
				finish();
				System.exit(0);// release completely
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	private void checkMapUpdate() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing map files reset the stored version date to the same default getString falls back
		// to, so the request sends what a first run would send.
		if (!FileSizeUtils.checkMapFilesExist()) {// 如果没有地图文件则让当前地图版本失效
			preference.edit().putString("currentVersionDate", "2015-01-01").commit();
		}
		String currentVersionDate = preference.getString("currentVersionDate", "2015-01-01");
		com.loopj.android.http.RequestParams query = new com.loopj.android.http.RequestParams();
		query.put("method", "checkMapUpdate");
		query.put("currentVersionDate", currentVersionDate);
		ApiClient.getInstance().get("mapservlet", query, new VersionCheckResponseHandler(this));
	}

	private String fetchFileSize(String urlString) {
		String size = "0.5M";
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			// getContentLength gives -1 when the length is unknown, and formatSize turns that into
			// 0KB. Any exception keeps the 0.5M default. The connection runs on the calling
			// thread.
			int length = conn.getContentLength();
			size = formatSize(length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public String formatSize(int size) {
		String result = "";
		// Integer division drops fractions before formatting. For example, 3000 bytes gives 2.0KB,
		// 1572864 bytes gives 1536 KB and then 1.0MB, and exactly 1048576 bytes stays 1024.0KB
		// because the test is strictly above 1024. Anything under 1024 bytes becomes 0, shown as
		// 0KB.
		size /= 1024;
		DecimalFormat df = new DecimalFormat("#####0.0");
		if (size > 1024) {
			size /= 1024;
			result = df.format(size) + "MB";
		} else {
			if ("0.0".equals(df.format(size))) {
				result = "0KB";
			} else {
				result = df.format(size) + "KB";
			}
		}
		return result;
	}

	public String fileNameFromUrl(String url) {
		String name = "mapFiles.zip";
		if (!StringUtils.isEmpty(url)) {
			// Takes the text after the last slash, so a/b/maps.zip gives maps.zip. A URL ending in
			// a slash keeps the mapFiles.zip default, and one with no slash is returned whole
			// because start becomes 0.
			int start = url.lastIndexOf("/") + 1;
			int end = url.length();
			if (start < end) {
				name = url.substring(start, end);
			}
		}
		return name;
	}

	public void registerPushReceiver() {
		receiver = new JPushMessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying MESSAGE_RECEIVED_ACTION reach the receiver. The high priority
		// places it early in ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(receiver, filter);
	}
}
