/*
 * Shows a closure-plan page from the server in a WebView, with a back button, a reload link and
 * Back-key navigation through the page's history.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;

public class ClosurePlanNewActivity extends BaseActivity2 {
	private ImageView backButton;
	private TextView reloadButton;
	private WebView webView;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		setContentView(R.layout.closure_plan_new);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.reload_text:
			// Reloads the page the WebView currently shows, which may be a linked page rather than
			// the first one.
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void initListener() {
		backButton = (ImageView) this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		reloadButton = (TextView) this.findViewById(R.id.reload_text);
		reloadButton.setOnClickListener(this);

		// Web 设置
		webView = (WebView) this.findViewById(R.id.wv_info);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on and file access is off. The wide viewport with overview mode fits the
		// page to the screen width on load, and built-in zoom lets the user enlarge it.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.loadUrl("http://app.example:7080/TrafficWatchServer/closeplan");
		webView.setWebViewClient(new ClosurePlanWebViewClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first steps through the WebView's history. It leaves the screen through the
		// superclass only when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void pauseTasks() {

	}

	@Override
	public void resumeTasks() {

	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void releaseResources() {
		// Frees the WebView's resources. The view must not be used after destroy.
		webView.destroy();
	}
}
