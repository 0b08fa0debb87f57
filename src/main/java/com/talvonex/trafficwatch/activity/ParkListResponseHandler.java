/*
 * Handles the park list query for the list screen. Depending on pageState, existing items are
 * either cleared before parsing or kept so that new parks append. On HTTP 200 with returnCode
 * 0000, the title shows the server's total and each decoded park is added to items before the
 * adapter is notified.
 */
package com.talvonex.trafficwatch.activity;

import android.util.Log;
import android.widget.Toast;

import com.talvonex.trafficwatch.model.CarbornStop;
import com.talvonex.trafficwatch.util.CryptoUtils;
import com.talvonex.trafficwatch.util.PromptUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParkListResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CarbornListActivity activity;
    ParkListResponseHandler(final CarbornListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Drops queued what-0 messages from the activity's handler, as the success branch also
        // does, then closes the loading prompt and stops the refresh indicator.
        activity.handler.removeMessages(0);
        PromptUtils.dismissLoading();
        activity.pullListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        // pageState 0 or 1 starts a fresh list, so items are emptied and the view refreshed even
        // before the response is parsed; other states keep existing items, and the parks below are
        // appended.
        if (activity.pageState == 0 || activity.pageState == 1) {
            activity.items.clear();
            activity.adapter.notifyDataSetChanged();
        }
        
        try {
            String response = CryptoUtils.desDecryptWithKey(bytes);
            JSONObject jo = new JSONObject(response);
            Log.i("gwd", "response===" + jo);
            String returnCode = CryptoUtils.decodeBase64(jo.optString("returnCode"));
            
            // Success needs both HTTP 200 and returnCode 0000; all other cases show the server's
            // desc text.
            if (statusCode == HttpStatus.SC_OK && "0000".equals(returnCode)) {
                activity.handler.removeMessages(0);
                
                PromptUtils.dismissLoading();
                activity.pullListView.onRefreshComplete();
                
                JSONObject parkJo = jo.optJSONObject("data");
                String totalNum = CryptoUtils.decodeBase64(parkJo.optString("totalNum"));
                // The title uses the server's totalNum rather than items.size().
                activity.titleView.setText("停车场("+totalNum+")");
                JSONArray parkArray = parkJo.optJSONArray("parkList");
                
                // An empty or absent parkList only shows a toast; with pageState 0 or 1, the list
                // then stays empty.
                if (parkArray != null && parkArray.length() > 0) {
                    for (int i = 0; i < parkArray.length(); i++) {
                        // Each park gets its own image list. The field mapping matches the map
                        // screen's handler: metre becomes distance, and totalNum and freeNum
                        // become the space counts.
                        List<String> imageList = new ArrayList<String>();
                        JSONObject carnborn = parkArray.optJSONObject(i);
                        CarbornStop stop = new CarbornStop();
                        stop.setParkId(CryptoUtils.decodeBase64(carnborn.optString("parkId")));
                        stop.setName(CryptoUtils.decodeBase64(carnborn.optString("name")));
                        JSONArray imageStrings = carnborn.optJSONArray("images");
                        if (imageStrings != null && imageStrings.length() > 0) {
                            for (int j = 0; j < imageStrings.length(); j++) {
                                String image = CryptoUtils.decodeBase64(imageStrings.optString(j));
                                imageList.add(image);
                            }
                        }
                        stop.setImageUrls(imageList);
                        stop.setLongitude(CryptoUtils.decodeBase64(carnborn.optString("longitude")));
                        stop.setLatitude(CryptoUtils.decodeBase64(carnborn.optString("latitude")));
                        stop.setAddress(CryptoUtils.decodeBase64(carnborn.optString("address")));
                        stop.setDistance(CryptoUtils.decodeBase64(carnborn.optString("metre")));
                        stop.setPrice(CryptoUtils.decodeBase64(carnborn.optString("price")));
                        stop.setScore(CryptoUtils.decodeBase64(carnborn.optString("score")));
                        stop.setPriceDesc(CryptoUtils.decodeBase64(carnborn.optString("priceDesc")));
                        stop.setTotalSpaces(CryptoUtils.decodeBase64(carnborn.optString("totalNum")));
                        stop.setFreeSpaces(CryptoUtils.decodeBase64(carnborn.optString("freeNum")));
                        stop.setPriceRange(CryptoUtils.decodeBase64(carnborn.optString("priceSummary")));
                        stop.setType(CryptoUtils.decodeBase64(carnborn.optString("type")));
                        activity.items.add(stop);
                    }
                } else {
                    PromptUtils.showToast(activity.context, "周边暂无停车库信息");
                }
                // Notified once after the whole page is added rather than once per item.
                activity.adapter.notifyDataSetChanged();
           } else {
                // A missing desc makes getString throw, and the catch below skips the toast.
                String desc = CryptoUtils.decodeBase64(jo.getString("desc"));
                Toast.makeText(activity.context, desc, Toast.LENGTH_LONG).show();
           }
        } catch (JSONException e) {
            // Parse errors are only logged, and items may already have been cleared by then.
            e.printStackTrace();
        }
        
    }

}
