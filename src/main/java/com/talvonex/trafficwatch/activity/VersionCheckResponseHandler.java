/*
 * Handles HomeActivity's version-check reply: the "date" of a 200 response is saved in default
 * preferences under "currentVersionDate", and a non-empty "mapFiles" URL then swaps the version
 * layout for the download layout and starts MapResourceDownloadTask.
 */
package com.talvonex.trafficwatch.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.StringUtils;

class VersionCheckResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	final HomeActivity activity;

	VersionCheckResponseHandler(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		if (response != null && statusCode==HttpStatus.SC_OK) {
			try {
					String date = response.optString("date");
					String mapFiles = response.optString("mapFiles");
					// optString gives "" for missing keys; an empty date stops before anything is
					// stored, while an empty mapFiles stops after the date is stored, so no
					// download starts.
					if (StringUtils.isEmpty(date)) {
						return;
					}else{
						PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("currentVersionDate", date).commit();
					}
					if(StringUtils.isEmpty(mapFiles)){
						return ;
					}
					activity.downloadLayout.setVisibility(View.VISIBLE);
					activity.versionLayout.setVisibility(View.GONE);
					
					MapResourceDownloadTask mapResourceDownloadTask = new MapResourceDownloadTask(activity);
					// From Honeycomb on, execute() runs tasks one at a time, so the thread-pool
					// executor lets the download run alongside other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
						mapResourceDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mapFiles);
					} else {
						mapResourceDownloadTask.execute(mapFiles);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
}
