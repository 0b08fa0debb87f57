package com.talvonex.trafficwatch.activity;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.PromptUtils;

class Pm25ResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherInfoAcitivity activity;

    Pm25ResponseHandler(WeatherInfoAcitivity weatherinfoacitivity) {
        activity = weatherinfoacitivity;
    }

    /**
     * On 200 the pm25 field, or "" if it is absent, goes to showPm25. Other statuses show the
     * response msg, and a null response is ignored.
     */
    public void onSuccess(int i, Header aheader[], JSONObject jsonobject) {
        try {
            if (jsonobject != null)
                if (i == HttpStatus.SC_OK) {
                    String s = jsonobject.optString("pm25");
                    activity.showPm25(s);
                } else {
                    PromptUtils.showToast(activity.context, jsonobject.getString("msg"));
                }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
