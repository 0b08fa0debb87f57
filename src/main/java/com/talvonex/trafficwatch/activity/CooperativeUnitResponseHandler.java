/*
 * Handles the JSON reply that lists cooperative units. On a 200 status, each string in the reply's
 * companyName array becomes a row map under the key name, is appended to the activity's units
 * list, and the activity's adapter is told to redraw. Other statuses show the reply's msg text as
 * a toast, and parsing errors are only printed.
 */
package com.talvonex.trafficwatch.activity;

import android.util.Log;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.PromptUtils;

class CooperativeUnitResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	final CooperativeUnitActivity activity;

	CooperativeUnitResponseHandler(CooperativeUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		PromptUtils.dismissLoading();
		Log.i("gwd", "response===" + response);
		if (response != null) {
			try {
				if (statusCode == HttpStatus.SC_OK) {
					JSONArray companyName = response.getJSONArray("companyName");
					for (int i = 0; i < companyName.length(); i++) {
						String name = companyName.optString(i);
						HashMap<String, Object> row = new HashMap<String, Object>();
						row.put("name", name);
						// Rows are appended rather than replacing the old ones, so the list keeps
						// whatever it held before this reply and gains the new names after it.
						activity.units.add(row);
					}
					activity.adapter.notifyDataSetChanged();
				} else {
					PromptUtils.showToast(activity.context, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onSuccess(statusCode, headers, response);
	}

	/**
	 * Runs after a failure too, so the loading prompt never outlives the request.
	 */
	@Override
	public void onFinish() {
		PromptUtils.dismissLoading();
	}
}
