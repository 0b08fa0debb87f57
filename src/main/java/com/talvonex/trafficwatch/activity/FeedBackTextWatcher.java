/*
 * Keeps the advice character counter current. After each edit it reads the advice field's length,
 * writes that number to the count text, and shows the maximum-length toast on every edit while the
 * length is 200 or more.
 */
package com.talvonex.trafficwatch.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.PromptUtils;

class FeedBackTextWatcher implements TextWatcher {

	final FeedBackActivity activity;

	FeedBackTextWatcher(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		int iSize = activity.adviceEdit.getText().toString().length();
		if (iSize >= 200) {
			PromptUtils.showToast(activity, activity.getResources().getString(R.string.feedback_advice_max_input));
		}
		activity.countText.setText(iSize + "");
	}
}
