/*
 * Asks the update server for the newest app version, compares it with the installed versionName
 * and reports the outcome to a Handler as a message with what 4. doInBackground runs checkVersion,
 * which first calls fetchLatestVersion to fill latestVersion, downloadUrl and responseBody and
 * then reads those fields, so the fetch must come first. The reported string is the raw response
 * body when the server's version is newer and has a download URL, and "err" when it is newer
 * without one. Every other case reports "no", including a failed request.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.GlobalState;

public class VersionCheckTask extends AsyncTask {
	
	public static final String UPDATE_QUERY_PREFIX = "http://appserver.example/queryLatestAppInfo?";
    
    /**
     * Built once when the class loads, from the GlobalState values present at that moment, with
     * each value URI-encoded; it ends with "&" so fetchLatestVersion can append further parameters
     * directly.
     */
    public static String updateQueryUrl = UPDATE_QUERY_PREFIX 
    		+"&"
    		+"name=trafficwatch&"
    		+"phoneid="+Uri.encode(GlobalState.PHONE_ID)+"&"
    		+"devid="+Uri.encode(GlobalState.DEVICE_ID)+"&"
    		+"uuid="+Uri.encode(GlobalState.UUID_VALUE)+"&"
    		+"version="+Uri.encode(GlobalState.VERSION_NAME)+"&"
    		+"plat="+Uri.encode(GlobalState.PLATFORM)+"&"
    		+"os="+Uri.encode(GlobalState.OS_VERSION)+"&" ;

	private String latestVersion = "";
	private boolean hasUpdate = false;
	private int mode;
	private Handler handler ;
	private Context context ;
	private String downloadUrl;			//最新版本更新包URL
	private String responseBody;
	@Override
	protected Object doInBackground(Object... params) {
		return checkVersion(params);
	}
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((String)result);
	}
	public VersionCheckTask(Context context,Handler handler){
		this.handler = handler ;
		this.context = context ;
	}
	protected String checkVersion(Object... params) {
		fetchLatestVersion();
		if(!TextUtils.isEmpty(latestVersion)){
			// Compares dotted parts left to right and stops at the first difference; missing
			// installed parts count as 0 and extra installed parts are ignored. E.g. latest "1.10"
			// against installed "1.9": 1 equals 1, then 10 > 9 sets hasUpdate; latest "1.2"
			// against "1.2.1" ends after two equal parts with no update.
			String[] arrLatestVersion = latestVersion.split("\\.");
			String[] arrVersionCurrent = getInstalledVersion().split("\\.");
			for (int i = 0; i < arrLatestVersion.length; i++) {
				int current = i < arrVersionCurrent.length ? Integer.parseInt(arrVersionCurrent[i]) : 0;
				if(Integer.parseInt(arrLatestVersion[i]) > current){
					hasUpdate = true;
					break;
				}
				else {
					hasUpdate = false;
					if(Integer.parseInt(arrLatestVersion[i]) < current){
						break;
					}
				}
			}
		}
		
		String result = "";
		if(hasUpdate){
			if(downloadUrl != null && !downloadUrl.equals("")){
				result = responseBody;
			}
			else {
				result = "err";
			}
		}
		else{
			result = "no";
		}
		return result ;
	}
	
	protected void notifyResult(String result){
		Message msg = new Message();
		msg.obj = result ;
		msg.what = 4 ;
		handler.sendMessage(msg);
		super.onPostExecute(result);
		
	}
	private String getInstalledVersion(){
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		String versionInstalled= null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionInstalled = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionInstalled ;
	}
	/**
	 * 访问URL，查询最新版本号
	 */
	private void fetchLatestVersion(){
		String versionTmp = null;
		String   downloadUrlTemp = null ;
		final StringBuilder sbUrl = new StringBuilder(updateQueryUrl);
		sbUrl.append("method=update").append("&");
		sbUrl.append("plat=Andriod");
		final String url = sbUrl.toString();
		HttpResponse response = null;
		try {
			final HttpGet request = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			// The connection must open within 6 s and each read must complete within 8 s.
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);//设置请求参数
			request.setParams(httpParams);
			response = new DefaultHttpClient().execute(request);
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        	// Kept whole because checkVersion returns this exact text as its result, so the
	        	// receiver parses the same JSON itself.
	        	responseBody = EntityUtils.toString(response.getEntity());
	            JSONObject obj = new JSONObject(responseBody);
	            final String resultCode = obj.getString("resultCode");
	            if("0000".equals(resultCode) && obj.has("body")){
	            	JSONObject body = obj.getJSONObject("body");
	            	JSONObject info = body.getJSONObject("appLatestInfo");
	            	String version = info.getString("versionCode");
	            	downloadUrlTemp = info.getString("downLoadUrl");
	            	// a response without update notes is not accepted
	            	info.getString("updateContent");
	            	// Assigned only after every required field was read, so a missing field
	            	// throws, is caught below and leaves versionTmp null.
	            	versionTmp = version;
	            }
	        }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failed fetch keeps latestVersion empty and downloadUrl null, so checkVersion reports
		// "no".
		if(versionTmp != null){ 				//如果结果字符串为null，则不赋值
			latestVersion = versionTmp;
			downloadUrl = downloadUrlTemp ;
		}
	}
	
}
