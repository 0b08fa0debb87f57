/*
 * Parses the map picture list reply into the activity's mapPics and redraws the map markers
 * starting from the first entry. Only an HTTP 200 reply whose returnCode is "0000" counts as
 * success. Any other reply shows its msg field as a toast, and a null reply is ignored.
 */
package com.talvonex.trafficwatch.activity;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.talvonex.trafficwatch.model.PicInfo;
import com.talvonex.trafficwatch.util.PromptUtils;

/**
 * 地图图片列表请求的响应处理.
 */
class PicListResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	
	final PicActivity activity;

	PicListResponseHandler(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			if (null != response) {
				if (HttpStatus.SC_OK == statusCode && "0000".equals(response.getString("returnCode"))) {
					if (response.has("data")) {
						JSONArray array = response.optJSONArray("data");
						if (null != array) {
							// mapPics is cleared only once a data array is present, so a
							// successful reply without data leaves the previous list untouched.
							this.activity.mapPics.clear();	
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								PicInfo data = new PicInfo();
								data.setPhotoUrl(object.optString("photoUrl"));
								
								data.setShortCutUrl(object.optString("shortCutUrl"));
								data.setAddress(object.optString("address"));
								data.setWidth(object.optString("width"));
								data.setHeight(object.optString("height"));
								data.setLat(object.optString("lat"));
								data.setLon(object.optString("lon"));
								data.setUserId(object.optString("userId"));
								this.activity.mapPics.add(data);
							}
							// This runs even when the array is empty, so refreshMarkers(0) must cope
							// with an empty mapPics.
							PicActivity.refreshMarkersFrom(this.activity, 0);
						}
					}
				} else {
					PromptUtils.showToast(this.activity.context, response.getString("msg"));
				}
			}
		} catch (Exception e) {
			// A parse error, including a missing returnCode or msg field, stops here; entries
			// added before it stay in mapPics and the markers are not redrawn.
			e.printStackTrace();
		}
	}
}
