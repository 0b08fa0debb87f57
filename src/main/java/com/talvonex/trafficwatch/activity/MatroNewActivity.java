/*
 * Shows a metro travel web page in a WebView under a title bar with back and reload buttons.
 * initListener configures the WebView (JavaScript, file access, zoom, and a wide viewport in
 * overview mode so the page fits the screen width), loads the page and installs the chrome and
 * view clients. The hardware back key walks the WebView history before leaving, and
 * releaseResources destroys the WebView.
 */
package com.talvonex.trafficwatch.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;

public class MatroNewActivity extends BaseActivity2 {

	private ImageView backButton;
	private TextView titleView, reloadButton;
	View titleBar;
	View loadingView;
	WebView webView;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		setContentView(R.layout.webview_matro_new);
	}

	@Override
	public void initData() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initListener() {
		titleBar = findViewById(R.id.title_bar);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_text4);
		titleView.setText("地铁出行");

		reloadButton = (TextView) findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// Together with the wide viewport on the next line, this zooms the page out to the screen
		// width on first display.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webView.loadUrl("http://metro-map.example:7080/TrafficWatchServer/pic/metro.html");

		webView.setWebChromeClient(new MatroNewChromeClient(MatroNewActivity.this));
		webView.setWebViewClient(new MatroNewWebViewClient(MatroNewActivity.this));
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The key is consumed only while the WebView has history; on the first page it falls
		// through to the base handling, which leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void pauseTasks() {
	}

	@Override
	public void resumeTasks() {
	}

	@Override
	public void releaseResources() {
		// After destroy the WebView must not be touched again, so this has to be the last use of
		// it.
		webView.destroy();
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reload:
			webView.reload();
			break;

		}

	}
}
