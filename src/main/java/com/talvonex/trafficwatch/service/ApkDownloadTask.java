/*
 * Downloads a file from a URL on a background thread and hands the saved path to a Handler. The
 * URL is the first argument to execute. downloadApk picks the save location and lets
 * FileDownloader do the transfer with the same handler. onPostExecute then sends the path as a
 * message with what 7, or an empty string on failure.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talvonex.trafficwatch.util.FileDownloader;
import com.talvonex.trafficwatch.util.NetworkUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ApkDownloadTask extends AsyncTask {


	private Handler handler ;
	private Context context ;

	@Override
	protected Object doInBackground(Object... params) {
		return downloadApk((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((String)result);
	}
	public ApkDownloadTask(Context context,Handler handler){
		this.handler = handler ;
		this.context = context ;
	}
	protected String downloadApk(String... params) {
		String url = params[0];
		String name = url.substring(url.lastIndexOf("/") +1 );
		String target =  "" ;
		if (NetworkUtil.hasSdCard()) {					//有sdcard时返回
			target =  Environment.getExternalStorageDirectory() + "/apk/"+name;
		} else {
			target = context.getCacheDir().getPath() + "/apk/"+name;
		}
		
		// Stays empty unless downloadFile returns true; protocol and I/O errors are only printed,
		// so the receiver gets an empty path.
		String result = "" ;
		Log.i("gwd", "result==="+result) ;
		Log.i("gwd", "target==="+target) ;
		FileDownloader downloader = new FileDownloader() ;
		try {
			boolean downloaded = downloader.downloadFile(url, target,handler) ;
			if(downloaded){
				result = target ;
				Log.i("gwd", "result==1111="+result) ;
				Log.i("gwd", "target==2222="+target) ;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("gwd", "result==2222="+result) ;
		return result ;
	}
	
	protected void notifyResult(String result){
		Message msg = new Message();
		msg.obj = result ;
		msg.what = 7 ;
		handler.sendMessage(msg);
		super.onPostExecute(result);
		
	}
}
