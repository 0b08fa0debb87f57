/*
 * Web client for MatroNewActivity that keeps only the fixed metro page inside the WebView: links
 * to that page reload it, any other link opens in an ImagePopupWindow anchored on the title bar,
 * and the loading prompt is shown and hidden only around that page's loads.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvonex.trafficwatch.util.PromptUtils;

class MatroNewWebViewClient extends WebViewClient {
	final MatroNewActivity activity;

	MatroNewWebViewClient(MatroNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.equals("http://metro-map.example:7080/TrafficWatchServer/pic/metro.html")){
			activity.webView.loadUrl(url);
		}else{     
			new ImagePopupWindow(activity, activity.titleBar, url);
		}
		// Returning true stops the WebView from loading any URL itself, including the metro page,
		// which is loaded explicitly above.
		return true;
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {
		return super.shouldInterceptRequest(view, url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if(url.equals("http://metro-map.example:7080/TrafficWatchServer/pic/metro.html")){
			PromptUtils.dismissLoading();
			super.onPageFinished(view, url);
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if(url.equals("http://metro-map.example:7080/TrafficWatchServer/pic/metro.html")){
			PromptUtils.showLoading(activity.context);
			super.onPageStarted(view, url, favicon);
		}
		
	}

}
