package com.talvonex.trafficwatch.service.drawstate;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.GlobalState;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestStates reads the closure plan; the chosen day's closed sections are drawn red (status 3)
 * over the block map. needsRedraw blocks the fallback. onStateChanged does nothing. The result
 * message goes out with what 2, arg1 -1 (the block map file name maps to -1), arg2 the state and
 * obj the drawn bitmap, as ClosurePlanHandler reads them.
 */
public class RoadBlockStateThread extends MapStateThread {
    /**
     * Static, so all instances share one cache, kept in response order.
     */
    private static LinkedHashMap roadBlockCache;
    private String planId;

    public RoadBlockStateThread(Handler handler, Context context, String planId) {
        super(handler, context);
        // Assigned after the super constructor has already run initRequestUrl, so the URL cannot
        // depend on planId.
        this.planId = planId;
    }

    @Override
    public void initRoutes() {
        this.routes = GlobalState.stateKslRoutes;
    }

    @Override
    public void initRequestUrl() {
        // "method=closeplan" is appended to the constant with no separator added.
        StringBuffer sb = new StringBuffer();
        sb.append(AppConstants.SERVER_URL_WITH_DEVICE);
        sb.append("method=closeplan");
        requestUrl = sb.toString();
    }

    @Override
    public String getDataKey() {
        return "road_block";
    }

    @Override
    public int getMessageWhat() {
        return 2;
    }

    @Override
    public String getFileName() {
        return "map_ksl_block.png";
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    protected Object getResultObject() {
        return mapBitmap;
    }

    @Override
    public boolean needsRedraw() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void initRegions() {
        this.regions = GlobalState.stateKslLines;
    }


    @Override
    protected void requestStates() {
        requestRoadStates();
    }

    /**
     * Expects a JSON array of objects with string "date" and "road_block"; getString throws on a
     * missing key. The static cache is emptied first. A caught failure sets it to null, and a
     * non-200 reply leaves it empty but non-null. A repeated date keeps the last value in its
     * first position. The planId day's flag goes to GlobalState.roadBlockFlag and the sections of its
     * "sectIDArr" go to statusMap as closed (3).
     */
    protected void requestRoadStates() {
        if (roadBlockCache != null) {
            roadBlockCache.clear();
        } else {
            roadBlockCache = new LinkedHashMap();
        }
        Log.i("gwd", "requestRoadStates===");
        HttpResponse httpResponse;

        try {
            HttpGet request = new HttpGet(requestUrl);
            String strResult = "";


            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 6000); // 连接超时
            HttpConnectionParams.setSoTimeout(httpParameters, 8000); // 请求超时
            request.setParams(httpParameters);
            HttpClient httpclient = new DefaultHttpClient(); // 默认的Http请求
            httpResponse = httpclient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.i("gwd", "strResult===" + strResult);
                JSONArray array = new JSONArray(strResult);
                JSONObject object;
                for (int i = 0; i < array.length(); i++) {
                    object = (JSONObject) array.get(i);
                    String date;
                    String roadBlock;
                    date = object.getString("date");
                    roadBlock = object.getString("road_block");
                    if (roadBlockCache != null)
                        roadBlockCache.put(date, roadBlock);
                    if (date.equals(planId)) {
                        GlobalState.roadBlockFlag = roadBlock;
                        JSONArray sects = object.getJSONArray("sectIDArr");
                        for (int j = 0; j < sects.length(); j++) {
                            statusMap.put(sects.getJSONObject(j).getString("sectID"), 3);
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            roadBlockCache = null;
            e.printStackTrace();
        } catch (IOException e) {
            roadBlockCache = null;
            e.printStackTrace();
        } catch (JSONException e) {
            roadBlockCache = null;
            e.printStackTrace();
        }
    }


}
