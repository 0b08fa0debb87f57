/*
 * Ties a loading prompt to page loads in the WebView: onPageStarted shows it using the activity's
 * context and onPageFinished dismisses it, so the prompt stays up from the start of each load
 * until it finishes.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvonex.trafficwatch.util.PromptUtils;

class ClosurePlanWebViewClient extends WebViewClient {
	final ClosurePlanNewActivity activity;

	ClosurePlanWebViewClient(ClosurePlanNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		PromptUtils.dismissLoading();
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		PromptUtils.showLoading(activity.context);
		super.onPageStarted(view, url, favicon);
	}
}
