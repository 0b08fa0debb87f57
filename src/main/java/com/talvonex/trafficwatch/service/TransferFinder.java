/*
 * Base class for threads that ask the server to convert the device's GPS position into coordinates
 * for one map type. A subclass supplies the type through getType. run reads the current latitude
 * and longitude, requests the conversion, and reads "x" and "y" from the JSON reply. sendResult
 * then posts them to the bound Handler as the string "x:y", with what taken from getWhat and arg1
 * set to an index derived from the type. bind must be called before start, because run needs the
 * context.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.util.NetworkUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取转换后的坐标
 */
public abstract class TransferFinder extends Thread implements Bindable {
    /**
     * This starting value is replaced by the full request URL at the beginning of each run.
     */
    private String transferUrl = "http://server.example:7080/TrafficWatchServer/twservlet?method=transferXY";
    private Handler handler;
    private Context context;

    @Override
    public void bind(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * The returned string names the server's conversion type and also picks the arg1 index in
     * sendResult.
     */
    protected abstract String getType();

    @Override
    public void run(){
        // With no network, nothing is requested and no message is sent.
        if(NetworkUtil.isNetworkAvailable(context)){
            try  {
                String type = getType();
                // The position is read at run time. For example, type "ksl", latitude 31.2 and
                // longitude 121.5 give "&type=ksl&lat=31.2&lon=121.5".
                transferUrl = "http://server.example:7080/TrafficWatchServer/twservlet?method=transferXY" + "&type=" +type + "&lat="
                        + BaseApplication.getInstance().gpsLatitude
                        +"&lon="
                        + BaseApplication.getInstance().gpsLongitude;

                HttpGet httpRequest = new HttpGet(transferUrl); // 获取HttpGet对象

                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 6 * 1000); // 设置请求超时6秒
                HttpConnectionParams.setSoTimeout(params, 8 * 1000);// 设置请求读取时间8秒
                httpRequest.setParams(params);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpRequest);// 获取HttpResponse实例

                // A status other than 200 sends no message, so the handler cannot tell a failure
                // apart from no reply.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 判断是够成功
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("finder", "strResult===" + strResult);

                    JSONObject jsonObj = new JSONObject(strResult);
                    // optString gives an empty string for a missing key. A reply
                    // {"x":"120.1","y":"30.2"} sends "120.1:30.2", and a reply with neither key
                    // sends ":".
                    String x  = jsonObj.optString("x");
                    String y = jsonObj.optString("y");
                    sendResult(x + ":"+y);
                }
                httpClient.getConnectionManager().shutdown();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps "ksl" to 0, "dm" to 1 and "gsgl" to 2, and any other type to -1. Without a bound
     * handler the result is dropped.
     */
    protected void sendResult(String content){
        if(handler!=null){
            int index = -1;
            if(getType().equals("ksl")){
                index = 0;
            }else if(getType().equals("gsgl")){
                index = 2;
            }else if(getType().equals("dm")){
                index = 1;
            }

            Message msg = new Message();
            msg.what = getWhat();
            msg.obj = content;
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    /**
     * Every finder shown here keeps the value 12, so a handler tells their results apart by arg1.
     */
    public int getWhat(){
        return 12;
    }
}
