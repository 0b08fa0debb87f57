/*
 * Fetches a PM2.5 value from the server on each run and stores it in GlobalState.pm25. If a value
 * was stored, the Handler then gets an empty message with what 10. The Handler and Context come
 * from the two-argument constructor or from bind, and they must be set before start, because run
 * checks the network with the context. Every failure path leaves GlobalState.pm25 null, so
 * listeners read the value from GlobalState and not from the message.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.os.Handler;

import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.NetworkUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 装载PM2.5数据
 */
public class PM25Thread extends Thread implements Bindable {

    private Handler handler;
    private Context context;

    /**
     * This constructor leaves the handler and context null, so bind must be called before the
     * thread starts.
     */
    public PM25Thread(){
    }

    public PM25Thread(Handler handler, Context ctx ){
        this.handler = handler;
        this.context = ctx;
    }

    @Override
    public void bind(Handler handler, Context ctx) {
        this.handler = handler;
        this.context = ctx;
    }

    @Override
    public void run(){
        // With no network, nothing is requested, GlobalState.pm25 keeps its old value and no
        // message is sent.
        if(NetworkUtil.isNetworkAvailable(context)){
            fetchPm25();
            // A failed fetch sends no message at all, so the handler only hears about successful
            // results.
            if(null != handler && null != GlobalState.pm25){
                handler.sendEmptyMessage(10);
            }
        }
        // Thread.run only runs a Runnable passed to a Thread constructor; none is passed here.
        super.run();
    }

    /**
     * The lock is this thread object, so it orders calls on the same instance only.
     */
    public synchronized void fetchPm25(){
        String strResult = null;
        String key = "pm25";
        String requestUrl = AppConstants.SERVER_URL_WITH_DEVICE+"method=pm25";

        try {
            HttpGet httpRequest = new HttpGet(requestUrl); // 获取HttpGet对象

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 6 * 1000); // 设置请求超时6秒
            HttpConnectionParams.setSoTimeout(params, 8 * 1000);// 设置请求读取时间8秒
            httpRequest.setParams(params);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);// 获取HttpResponse实例

            // Any status other than 200 leaves the result null.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 判断是够成功
                strResult = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObj = new JSONObject(strResult);
                // For a body like {"pm25":"35"} the result is "35". A missing key throws
                // JSONException, which is caught below and turned into null.
                strResult = jsonObj.getString(key);
            } else {
                strResult = null;
            }
            httpClient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            strResult = null;
        } catch (IOException e) {
            e.printStackTrace();
            strResult = null;
        } catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        }
        // The shared value is always overwritten, even with null when the request or parsing
        // failed.
        GlobalState.pm25 = strResult;
    }
}
