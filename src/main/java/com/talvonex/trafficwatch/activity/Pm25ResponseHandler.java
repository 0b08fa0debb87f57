/*
 * Handles the PM2.5 reply: on HTTP 200 the "pm25" field goes to showPm25, and on any other status
 * the server's "msg" is shown as a toast.
 */
package com.talvonex.trafficwatch.activity;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.PromptUtils;

class Pm25ResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherInfoAcitivity activity;

    Pm25ResponseHandler(WeatherInfoAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // A null body is ignored. optString passes "" to showPm25 when "pm25" is absent, while
            // a missing "msg" makes getString throw, and the catch only logs it.
            if (response != null)
                if (statusCode == HttpStatus.SC_OK) {
                    activity.showPm25(response.optString("pm25"));
                } else {
                    PromptUtils.showToast(activity.context, response.getString("msg"));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
