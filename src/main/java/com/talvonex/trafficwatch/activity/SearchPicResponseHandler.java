/*
 * Turns a picture-search reply into the activity's lists. Each picture is parsed into a PicInfo
 * and placed in systemPics or userPics, allPics holds all of them, and both adapters are
 * refreshed. Success, server errors and exceptions all end the request the same way: queued
 * message 0 on the activity handler is dropped, the loading prompt is dismissed and the
 * pull-to-refresh is completed.
 */
package com.talvonex.trafficwatch.activity;

import android.text.TextUtils;
import android.view.View;

import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.talvonex.trafficwatch.model.PicInfo;
import com.talvonex.trafficwatch.util.PromptUtils;

class SearchPicResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final SearchPicActivity activity;

    SearchPicResponseHandler(SearchPicActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        JSONObject picJson;
        try {
            if (response != null) {
                // Success needs both HTTP 200 and returnCode "0000". If returnCode is missing,
                // getString throws, and the catch below ends the request.
                if (statusCode == HttpStatus.SC_OK && "0000".equals(response.getString("returnCode"))) {
                    activity.handler.removeMessages(0);
                    PromptUtils.dismissLoading();
                    activity.refreshScrollView.onRefreshComplete();
                    // Without a "data" array, the lists and adapters keep their previous contents.
                    if (response.has("data")) {
                        JSONArray pics = response.optJSONArray("data");
                        if (pics != null) {
                            // All three lists are emptied before parsing, so a new reply replaces
                            // the old set instead of adding to it.
                            activity.allPics.clear();
                            activity.systemPics.clear();
                            activity.userPics.clear();
                            for (int j = 0; j < pics.length(); j++) {
                                picJson = pics.getJSONObject(j);
                                PicInfo picInfo = new PicInfo();
                                picInfo.setPhotoUrl(picJson.optString("photoUrl"));
                                picInfo.setShortCutUrl(picJson.optString("shortCutUrl"));
                                String address = picJson.optString("address");
                                // Only a non-empty address is URL-decoded as UTF-8, so "a%20b"
                                // becomes "a b"; an empty address is never set on the PicInfo.
                                if (!TextUtils.isEmpty(address))
                                    picInfo.setAddress(URLDecoder.decode(address, "utf-8"));
                                picInfo.setWidth(picJson.optString("width"));
                                picInfo.setHeight(picJson.optString("height"));
                                picInfo.setLat(picJson.optString("lat"));
                                picInfo.setLon(picJson.optString("lon"));
                                String userId = picJson.optString("userId");
                                picInfo.setUserId(userId);
                                // optString gives "" for a missing userId, so such pictures count
                                // as user pictures. For example, three items with one userId
                                // "system" leave systemPics at 1, userPics at 2 and allPics at 3.
                                if (userId.equals("system"))
                                    activity.systemPics.add(picInfo);
                                else
                                    activity.userPics.add(picInfo);
                                activity.allPics.add(picInfo);
                            }

                            // The user section title is shown only when at least one user picture
                            // was parsed.
                            if (activity.userPics.size() > 0)
                                activity.userTitle.setVisibility(View.VISIBLE);
                            else
                                activity.userTitle.setVisibility(View.GONE);
                            activity.systemAdapter.updateData(activity.systemPics, "");
                            activity.userAdapter.updateData(activity.userPics, "");
                        }
                    }
                } else {
                    // A non-200 status or any other returnCode shows the server's "msg". If "msg"
                    // is missing, getString throws, and the catch ends the request instead.
                    PromptUtils.showToast(activity.context, response.getString("msg"));
                    activity.handler.removeMessages(0);
                    PromptUtils.dismissLoading();
                    activity.refreshScrollView.onRefreshComplete();
                }
            }
        } catch (Exception e) {
            // A parse error stops the loop partway, so the lists may hold a partial set: the request
            // ends as in the branches above and the adapters are told what the lists now hold.
            e.printStackTrace();
            activity.handler.removeMessages(0);
            PromptUtils.dismissLoading();
            activity.refreshScrollView.onRefreshComplete();
            activity.systemAdapter.updateData(activity.systemPics, "");
            activity.userAdapter.updateData(activity.userPics, "");
            return;
        }
    }
}
