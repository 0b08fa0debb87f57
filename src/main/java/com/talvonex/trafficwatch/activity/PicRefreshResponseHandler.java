/*
 * Turns the picture grid reply into four parallel lists on the activity: picList for the adapter,
 * plus uriList, addressList and descList. They are filled in the same order, so one index points
 * at the same picture in each. Refresh modes 0 and 1 replace the lists, and other modes append to
 * them. Success and error replies alike cancel the timeout message, close the loading dialog and
 * end the pull-to-refresh.
 */
package com.talvonex.trafficwatch.activity;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.talvonex.trafficwatch.model.PicInfo;
import com.talvonex.trafficwatch.util.PromptUtils;

/**
 * 图片列表刷新请求的响应处理.
 */
class PicRefreshResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	
	final PicActivity activity;
	
	PicRefreshResponseHandler(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		Log.i("PicActivity", "response===" + response);
		try {
			// Clearing happens before the reply is checked, so in these modes a null or failed
			// reply still leaves all four lists empty.
			if (this.activity.refreshMode == 0 
					|| this.activity.refreshMode == 1) {
				// 清空所有的图片
				this.activity.picList.clear();
				this.activity.uriList.clear();
				this.activity.addressList.clear();
				this.activity.descList.clear();
			}
			if (null != response) {
				if (HttpStatus.SC_OK == statusCode && "0000".equals(response.getString("returnCode"))) {
					// 刷新成功，则移除超时消息
					this.activity.handler.removeMessages(0);
					// 消除Loading界面
					PromptUtils.dismissLoading();
					// 停止刷新
					this.activity.pullRefreshGrid.onRefreshComplete();
					// 返回成功，则获取图片list对象，并显示图片
					if (response.has("data")) {
						JSONArray array = response.optJSONArray("data");
						if (null != array) {
							// Each entry adds one element to every list; desc goes only into
							// descList, while PicInfo carries the URLs, address and size.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								PicInfo info = new PicInfo();
								info.setPhotoUrl(object.optString("photoUrl"));
								info.setShortCutUrl(object.optString("shortCutUrl"));
								info.setAddress(object.optString("address"));
								info.setWidth(object.optString("width"));
								info.setHeight(object.optString("height"));
								this.activity.uriList.add(object.optString("photoUrl"));
								this.activity.addressList.add(object.optString("address"));
								this.activity.descList.add(object.optString("desc"));
								this.activity.picList.add(info);
								Log.i("PicActivity", "listData.size===" + this.activity.picList.size());
							}
						} else {
							// A success without a data array restricts the grid to pulling from
							// the start.
							this.activity.pullRefreshGrid.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				} else {
					PromptUtils.showToast(this.activity.context, response.getString("msg"));
					// 移除超时消息
					this.activity.handler.removeMessages(0);
					// 消除Loading界面
					PromptUtils.dismissLoading();
					// 停止刷新
					this.activity.pullRefreshGrid.onRefreshComplete();
					this.activity.pullRefreshGrid.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// This runs for both success and error replies, but not for a null reply.
				this.activity.adapter.notifyDataSetChanged();
				Log.i("PicActivity", "===adapter.notifyDataSetChanged()===");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		// A failed request only closes the loading dialog; the timeout message and the refresh
		// state are left as they are.
		PromptUtils.dismissLoading();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		PromptUtils.dismissLoading();
	}
}
