/*
 * Fetches the current weather and stores the temperature, the weather text and a local icon path
 * in GlobalState. The icon is then downloaded into WEATHER_IMG_DIR unless a file of that name is
 * already there. After each attempt made with a network connection, the handler gets an empty
 * message with what 0. The context is held through a SoftReference, and the handler and context
 * come from the two-argument constructor or from bind.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talvonex.trafficwatch.util.FileDownloader;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装载天气数据，包括温度、天气信息、天气图标下载
 */
public class WeatherThread extends Thread implements Bindable {

    private Handler handler;
    /**
     * Held softly, so this thread's reference alone does not keep the context in memory.
     */
    private SoftReference contextRef;
    private final String weatherUrl = "http://server.example:7080/TrafficWatchServer/twservlet?method=weather";

    public WeatherThread(){
    }

    public WeatherThread(Handler handler, Context ctx ){
        this.handler = handler;
        this.contextRef = new SoftReference(ctx);
    }

    @Override
    public void bind(Handler handler, Context ctx) {
        this.handler = handler;
        this.contextRef = new SoftReference(ctx);
    }

    @Override
    public void run(){
        // With no network, nothing is requested and no message is sent.
        if(NetworkUtil.isNetworkAvailable((Context) contextRef.get())) {
            String strResult = null;
            try {
                HttpGet httpRequest = new HttpGet(weatherUrl); // 获取HttpGet对象

                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 6 * 1000); // 设置请求超时6秒
                HttpConnectionParams.setSoTimeout(params, 8 * 1000);// 设置请求读取时间8秒
                // The timeouts here are passed to the client's constructor, so they apply to every
                // request made by this client.
                HttpClient httpclient = new DefaultHttpClient(params);
                HttpResponse httpResponse = httpclient.execute(httpRequest);// 获取HttpResponse实例
                // 判断是够成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("weather", "WeatherInfo---------------------strResult===" + strResult);

                    JSONObject jsonObj = new JSONObject(strResult);
                    // All three keys must be present. A missing one throws JSONException, which
                    // leaves GlobalState unchanged.
                    String temperature = jsonObj.getString("tempature");
                    String weatherCode = jsonObj.getString("weather");
                    String weatherIconUrl = jsonObj.getString("picUrl");

                    GlobalState.weatherText = weatherCode;
                    GlobalState.temperature = temperature;
                    // The path is stored before the download runs, so it is already set when
                    // downloadIcon throws.
                    GlobalState.weatherIconPath =  GlobalState.WEATHER_IMG_DIR + fileNameFromUrl(weatherIconUrl);
                    //文件下载
                    downloadIcon(weatherIconUrl);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(handler!=null){
                // Message 0 also follows a caught failure, so the handler may be looking at
                // weather values from an earlier run.
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Icons are cached by file name alone, so an existing file of the same name is reused and
     * never fetched again.
     */
    private void downloadIcon(String weatherIconUrl) throws IOException {
        String imgName = fileNameFromUrl(weatherIconUrl);
        String path = GlobalState.WEATHER_IMG_DIR+imgName;
        File file=new File(path);
        if(!file.exists()){
            Log.i("weather", "imgName===" + imgName);
            FileDownloader downloader = new FileDownloader();
            downloader.downloadFile(weatherIconUrl,GlobalState.WEATHER_IMG_DIR+imgName,null);
        }

    }
    /**
     * Returns the text after the last slash. For example, ".../icons/sunny.gif" gives "sunny.gif",
     * and a URL without any slash is returned whole. A null URL, an empty URL or one ending in a
     * slash gives "weather.gif".
     */
    public String fileNameFromUrl(String url){
        String name = "weather.gif";
        if(url!=null && url.length()>0){
            int start = url.lastIndexOf("/")+1;
            int end = url.length();
            if(start<end){
                name = url.substring(start,end);
            }
        }
        return name;
    }
}
