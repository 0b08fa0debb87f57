/*
 * Shows a web page whose address and heading arrive as the intent extras "url" and "title", which
 * the push receiver sets when a notification is tapped. initData reads the extras and initView
 * sets the layout. initListener then binds the views, configures the WebView and loads the page,
 * so it needs both of those to have run first. The back key moves through the WebView's history
 * before it leaves the screen, and releaseResources destroys the WebView.
 */
package com.talvonex.trafficwatch.receiver;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.activity.BaseActivity2;

public class JPushWebViewActivity extends BaseActivity2 {
	/**
	 * WebView
	 */
	private WebView webView;
	private TextView titleView;
	/**
	 * Both defaults are replaced in initData, and getStringExtra returns null when an extra is
	 * missing.
	 */
	private String title = "";
	private String url = "";

	private ImageView backButton;
	private TextView refreshButton;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_jpushweb);
	}

	@Override
	public void initData() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen and the refresh text reloads the current page; clicks
		// on any other view id do nothing.
		switch (v.getId()){
			case R.id.back_btn:
				finish();
				break;
			case R.id.refresh_text:
				webView.reload();
				break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initListener() {
		titleView = (TextView) findViewById(R.id.title_tv);
		// The title must already have been read by initData, or the title bar shows the empty
		// default.
		titleView.setText(title);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		refreshButton = (TextView) findViewById(R.id.refresh_text);
		refreshButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.jpushwebview);
		// 设置可以使用javaScript
		WebSettings webSettings = webView.getSettings();
			// JavaScript, file access and zoom are enabled, and the wide viewport with overview
			// mode scales pages laid out for wider screens down to the screen's width.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

		webView.loadUrl(url);
		// The client shows the loading indicator when a page starts and dismisses it when the page
		// finishes.
		webView.setWebViewClient(new JPushWebClient(this));
	}

	/**
	 * 监听Back键按下事件:
	 * 若WebView可以回退则返回上一页面,否则交给父类处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			// Returning true consumes the key, so the activity stays open while earlier pages
			// remain in the history.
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
	public boolean processMessage(Message msg) {
		return false;

	}

	@Override
	public void releaseResources() {
		// After this the WebView must not be used again, so no click or key handler may touch it
		// later.
		this.webView.destroy();
	}
}
