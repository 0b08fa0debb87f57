/*
 * Shows a loading indicator through PromptUtils while the WebView of a JPushWebViewActivity loads
 * a page, and hides it when the page finishes.
 */
package com.talvonex.trafficwatch.receiver;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvonex.trafficwatch.util.PromptUtils;

class JPushWebClient extends WebViewClient {
    final JPushWebViewActivity activity;

    JPushWebClient(final JPushWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        PromptUtils.dismissLoading();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This runs again on every new page load, including reloads and back navigation, so each
        // load shows the indicator until its own onPageFinished dismisses it.
        PromptUtils.showLoading(activity.context);

        super.onPageStarted(view, url, favicon);
    }
}
