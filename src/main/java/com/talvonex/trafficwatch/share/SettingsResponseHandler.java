/*
 * Handles the JSON reply to AppUtils.requestShowTabFlag. Only on a 200 status with a non-null
 * body, it stores three flags in the "page_setting" preferences. Each is saved under a numeric key
 * as a "name:value" string.
 */
package com.talvonex.trafficwatch.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

class SettingsResponseHandler extends JsonHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			return;
		}
		if (statusCode == HttpStatus.SC_OK) {
			try {
				// optString returns an empty string for a missing field, so an absent ksl is
				// stored as "ksl:".
				String gsgl = response.optString("gsgl");
				String dm = response.optString("dm");
				String ksl = response.optString("ksl");
				SharedPreferences.Editor editor = AppUtils.appContext.getSharedPreferences("page_setting",
						Context.MODE_PRIVATE).edit();
				// The keys fix the order: 0 holds ksl, 1 holds dm and 2 holds gsgl.
				editor.putString("0", "ksl:" + ksl);
				editor.putString("1", "dm:" + dm);
				editor.putString("2", "gsgl:" + gsgl);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
