/*
 * Posts feedback in the background and reports the outcome: onPreExecute stores a progress dialog
 * on the activity, doInBackground hands the first URL and the params map to activity.postFeedback,
 * and onPostExecute hides the keyboard and the dialog before toasting success or failure.
 */
package com.talvonex.trafficwatch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.PromptUtils;

class FeedbackTask extends AsyncTask<String, String, JSONObject> {
	final FeedBackActivity activity;
	private Map params;

	public FeedbackTask(FeedBackActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		return submitFeedback(urls);
	}

	protected JSONObject submitFeedback(String... urls) {
		// Any exception from postFeedback is printed and leaves null, which handleResult treats as
		// a failure.
		JSONObject respJo = null;
		try {
			respJo = activity.postFeedback(urls[0], params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respJo;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleResult(result);
	}

	protected void handleResult(JSONObject result) {
		super.onPostExecute(result);
		InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(activity.adviceEdit.getWindowToken(), 0);
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		try {
			// Success needs a non-null response whose "result" field is the string "0"; a response
			// without that field makes getString throw, so neither toast is shown.
			if (result != null
					&& "0".equals(result.getString("result"))) {
				PromptUtils.showToast(activity, "意见反馈成功");
			} else {
				PromptUtils.showToast(activity, "意见反馈失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// No title, not indeterminate, cancelable by the user; the dialog is kept on the activity
		// so handleResult can dismiss it.
		activity.progressDialog = ProgressDialog.show(activity, null, "数据加载中,请等待...",
				false, true);
	}

}
