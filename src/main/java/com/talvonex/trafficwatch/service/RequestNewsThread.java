/*
 * Fetches the traffic events near the device's GPS position and stores them in GlobalState. The
 * "flag" field of the reply decides how much is updated. With "0" only the summary text changes.
 * With "1" the summary is replaced and accidentList is rebuilt from the "data" array. After every
 * attempt made with a network connection, the handler gets an empty message with what 1.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.model.AccidentInfo;
import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*
     * 装载新闻数据
     */
public class RequestNewsThread extends Thread implements Bindable {
    private Handler handler;
    private Context context;
    /**
     * The URL is built once, in the constructor, so it carries the position known at that moment;
     * a new instance is needed to query a newer position.
     */
    private String requestUrl;

    public RequestNewsThread(){
        // For example, gpsLatitude 31.2 and gpsLongitude 121.5 append "&lat=31.2&lon=121.5" after
        // "method=new_event".
        requestUrl = AppConstants.SERVER_URL_WITH_DEVICE+"method=new_event" + "&lat=" + BaseApplication.getInstance().gpsLatitude+"&lon="+ BaseApplication.getInstance().gpsLongitude;
    }

    @Override
    public void bind(Handler handler, Context ctx){
        this.handler = handler;
        this.context = ctx;
    }

    @Override
    public void run(){
        String strResult = null;
        // With no network, nothing is requested and no message is sent.
        if(NetworkUtil.isNetworkAvailable(context)){
            try{
                HttpGet httpRequest = new HttpGet(requestUrl); // 获取HttpGet对象

                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 6 * 1000); // 设置请求超时6秒
                HttpConnectionParams.setSoTimeout(params, 8 * 1000);// 设置请求读取时间8秒
                httpRequest.setParams(params);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpRequest);// 获取HttpResponse实例

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 判断是够成功
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("gwd", "strResult===" + strResult);

                    JSONObject jsonObj = new JSONObject(strResult);
                    String flag = jsonObj.optString("flag");
                    // With flag "0", accidentList keeps whatever an earlier run left in it. A flag
                    // other than "0" or "1" changes nothing.
                    if("0".equals(flag)){
                        GlobalState.accidentSummary = jsonObj.optString("content");
                    }else if("1".equals(flag)){
                        GlobalState.accidentSummary = jsonObj.optString("content");
                        // The list is emptied before parsing, so entries from earlier runs never
                        // mix with this reply's entries.
                        GlobalState.accidentList.clear();
                        // optString returns the array as text, and JSONArray parses that text
                        // again.
                        String accidentData = jsonObj.optString("data");
                        JSONArray jsonArray = new JSONArray(accidentData);
                        if(jsonArray!=null){
                            for(int i=0; i<jsonArray.length();i++){
                                AccidentInfo accidentInfo = new AccidentInfo();
                                JSONObject data = jsonArray.optJSONObject(i);
                                // Each of these eight keys must be present. A missing one throws,
                                // the catch below stops the loop, and the entries added so far
                                // remain in the list.
                                String color = data.getString("color");
                                String fontSize = data.getString("fontsize");
                                String address = data.getString("location");
                                String type = data.getString("type");
                                String sendTime = data.getString("time");
                                String xx = data.getString("xx");
                                String yy = data.getString("yy");
                                String distance = data.getString("distance");

                                accidentInfo.setColor(color);
                                accidentInfo.setFontSize(fontSize);
                                accidentInfo.setTime(sendTime);
                                accidentInfo.setAddress(address);
                                // The event "type" is stored as the title, and "xx" and "yy" are
                                // stored as the X and Y coordinates.
                                accidentInfo.setTitle(type);
                                accidentInfo.setDistance(distance);
                                accidentInfo.setX(xx);
                                accidentInfo.setY(yy);


                                // Events without a location or without a time are parsed but not
                                // added to the list.
                                if(!StringUtils.isEmpty(address) && !StringUtils.isEmpty(sendTime)){
                                    GlobalState.accidentList.add(accidentInfo);
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                // Every exception ends here, and the message below is still sent.
                e.printStackTrace();
            }
            if(handler!=null){
                // Message 1 is sent after both success and failure, so the handler has to read
                // GlobalState, which may still hold older data.
                handler.sendEmptyMessage(1);
            }
        }
    }
}
