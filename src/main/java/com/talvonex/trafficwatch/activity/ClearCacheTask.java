/*
 * Clears the image cache off the UI thread: onPreExecute shows the shared loading prompt,
 * doInBackground runs CacheCleaner on the image directory, and onPostExecute hides the prompt,
 * resets the activity's versionText to "0KB" and toasts the result string.
 */
package com.talvonex.trafficwatch.activity;

import android.os.AsyncTask;

import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.share.CacheCleaner;
import com.talvonex.trafficwatch.util.PromptUtils;

class ClearCacheTask extends AsyncTask<Void, Void, String> {
	final MoreActivity activity;

	ClearCacheTask(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return clearCache(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onCacheCleared(result);
	}
	
	/**
	 * Always returns the success message; the result does not reflect whether CacheCleaner removed
	 * anything.
	 */
	protected String clearCache(Void... params) {
		CacheCleaner
				.clean(activity.context, new String[] { AppUtils.getImageDir() });
		return "清除缓存成功";
	}

	protected void onCacheCleared(String result) {
		super.onPostExecute(result);
		if (PromptUtils.isLoadingShowing()) {
			PromptUtils.dismissLoading();
		}
		activity.versionText.setText("0KB");
		PromptUtils.showToast(activity.context, result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptUtils.showLoading(activity.context);
	}
}
