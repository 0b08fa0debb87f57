/*
 * Checks and submits feedback on click. With no network it shows a toast. Otherwise it checks the
 * length of the advice text and, if that passes, posts the email and advice as a parameter map
 * through a FeedbackTask. The email is sent as typed.
 */
package com.talvonex.trafficwatch.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;

class FeedBackSubmitListener implements android.view.View.OnClickListener {

	final FeedBackActivity activity;

	FeedBackSubmitListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FeedbackTask feedbackAsyncTask;
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.nonetworks), Toast.LENGTH_SHORT).show();
		} else {
			String email = activity.emailEdit.getText().toString();
			String advice = activity.adviceEdit.getText().toString();
			// Advice must be 5 to 200 characters inclusive: empty text gets its own message, 4
			// characters gets the minimum message, 200 passes and 201 gets the maximum message.
			if ("".equals(advice) || advice.length() == 0) {
				PromptUtils.showToast(activity, activity.getResources().getString(R.string.feedback_advice_is_not_null));
			} else if (advice.length() < 5) {
				PromptUtils.showToast(activity, activity.getResources().getString(R.string.feedback_advice_length_min));
			} else if (advice.length() > 200) {
				PromptUtils.showToast(activity, activity.getResources().getString(R.string.feedback_advice_max_input));
			} else {
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("email", email);
				postParams.put("advice", advice);
				feedbackAsyncTask = new FeedbackTask(activity, postParams);
				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
				// executor is named to keep this task from waiting behind others.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					feedbackAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppConstants.SERVER_URL_WITH_DEVICE + "method=advice");
				} else {
					feedbackAsyncTask.execute(AppConstants.SERVER_URL_WITH_DEVICE + "method=advice");
				}
			}
		}
	}
}
