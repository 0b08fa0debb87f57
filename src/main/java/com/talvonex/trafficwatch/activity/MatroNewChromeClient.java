/*
 * Chrome client for MatroNewActivity whose only override passes touch-icon callbacks straight to
 * WebChromeClient, so it behaves like the default.
 */
package com.talvonex.trafficwatch.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MatroNewChromeClient extends WebChromeClient {
	final MatroNewActivity activity;

	MatroNewChromeClient(MatroNewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedTouchIconUrl(WebView view,
			String url, boolean precomposed) {
		super.onReceivedTouchIconUrl(view, url, precomposed);
	}
}
