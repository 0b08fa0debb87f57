/*
 * Handles the nearby-park response for the map screen. The body is decrypted and parsed as JSON,
 * and each field is base64-decoded. A returnCode of 0000 rebuilds poiList and draws one marker per
 * park, with the first one selected. It then moves the camera to the parks' center and fills the
 * pager with the same list. Any other code hides the pager and shows the server's desc text.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.CarnbornViewPagerAdapter;
import com.talvonex.trafficwatch.model.CarbornStop;
import com.talvonex.trafficwatch.util.CryptoUtils;
import com.talvonex.trafficwatch.util.PromptUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParkListMapResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CarbornForMapActivity activity;
    ParkListMapResponseHandler(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Any transport or HTTP error lands here: the loading prompt is closed and a generic
        // network error string is shown, with the map and pager left as they were.
        PromptUtils.dismissLoading();
        PromptUtils.showToast(activity, activity.getString(R.string.networkerror));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        try {
            // The whole body is encrypted, and inside the JSON each field read below is separately
            // base64-encoded, so every read goes through decodeBase64.
            String response = CryptoUtils.desDecryptWithKey(bytes);
            JSONObject jo = new JSONObject(response);
            String returnCode = CryptoUtils.decodeBase64(jo.getString("returnCode"));
            // 0000 is the only success code; anything else goes to the desc branch.
            if (returnCode.equals("0000")) {
                PromptUtils.dismissLoading();
                
                JSONObject parkJo = jo.optJSONObject("data");
                String totalNum = CryptoUtils.decodeBase64(parkJo.optString("totalNum"));
                JSONArray parkArray = parkJo.optJSONArray("parkList");
                
                // poiList is reused across queries: it is cleared if present and created on the
                // first response, so the results of a new query replace the old ones.
                if (activity.poiList != null) {
                    activity.poiList.clear();
                } else {
                    activity.poiList = new ArrayList<CarbornStop>();
                }
                
                // Old overlays are removed before the new markers are drawn.
                if (activity.baiduMap != null) {
                    activity.baiduMap.clear();
                }
                
                // An absent or empty parkList takes the else branch: the pager hides and a toast
                // reports no nearby parking, while poiList and the map stay empty.
                if (parkArray != null && parkArray.length() > 0) {
                    for (int i = 0; i < parkArray.length(); i++) {
                        // Each park gets a fresh image list; a missing images array yields an
                        // empty list rather than null.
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
                        activity.poiList.add(stop);
                    }
                    
                    //标注坐标集合
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Index k is the park's position in poiList, which is also its pager page
                    // because the adapter below is built from poiList. Index 0 gets the selected
                    // marker style, matching the pager's start at page 0.
                    for (int k = 0; k < activity.poiList.size(); k++) {
                        CarbornStop stop = (CarbornStop) activity.poiList.get(k);
                        LatLng ll = new LatLng(Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude()));
                        OverlayOptions option = null;
                        String title = stop.getType();
                        if (k == 0) {
                            new MarkerOptions().position(ll)
                            .icon(activity.selectedMarkerIconDefault).zIndex(k)
                            .draggable(false);
                            
                            option = activity.createSelectedMarkerOptions(k, ll, title);
                        } else {
                            option = activity.createMarkerOptions(k, ll, title);
                        }
                        
                        activity.baiduMap.addOverlay(option);
                        // Each marker point widens the bounds so the camera can center on all
                        // parks.
                        builder = builder.include(ll);
                    }
                    
                    LatLngBounds latLngBounds = builder.build();
                    LatLng centerLatLng = null;
                    centerLatLng = latLngBounds.getCenter();
                    // Only the center comes from the bounds, and the zoom stays at 16. With parks
                    // at latitudes 30.0 and 30.2, the camera centers at 30.1.
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, 16.0F);
                    activity.baiduMap.animateMapStatus(msu);
                    
                    activity.viewPager.setVisibility(View.VISIBLE);
                    // A new adapter is built each time over the same poiList instance that was
                    // just refilled.
                    activity.pagerAdapter = new CarnbornViewPagerAdapter(activity, activity.poiList, activity.application);
                    activity.viewPager.setAdapter(activity.pagerAdapter);
                    activity.viewPager.setCurrentItem(0);
                } else {
                    activity.viewPager.setVisibility(View.GONE);
                    PromptUtils.showToast(activity.activity, "周边暂无停车库信息");
                }
           } else {
                PromptUtils.dismissLoading();
                activity.viewPager.setVisibility(View.GONE);
                // desc is read with getString, so a missing desc throws JSONException, which is
                // caught below and skips the toast.
                String desc = CryptoUtils.decodeBase64(jo.getString("desc"));
                Toast.makeText(activity, desc, Toast.LENGTH_LONG).show();
           }
        } catch (JSONException e) {
            // Malformed JSON or a missing returnCode ends here before anything on screen changes,
            // apart from closing the loading prompt.
            PromptUtils.dismissLoading();
            e.printStackTrace();
        }
        
    }

}
