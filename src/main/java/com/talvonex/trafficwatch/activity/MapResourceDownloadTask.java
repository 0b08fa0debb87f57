/*
 * Downloads the map resource archive and unpacks it into the cache's map folder while
 * HomeActivity's progress bar and text track the percentage. doInBackground streams the URL to a
 * file, checkZipEntries vets every entry name, then ZipUtils extracts the archive; publishProgress
 * feeds onProgressUpdate on the UI thread. onPostExecute receives "100%" or null, restores the
 * version layout, sets app.startedFlag and clicks the traffic tab either way.
 */
package com.talvonex.trafficwatch.activity;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.ZipUtils;

class MapResourceDownloadTask extends AsyncTask<String, Integer, String> {
	final HomeActivity activity;

	MapResourceDownloadTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressBar.setProgress(0);
		activity.downloadText.setText("正在更新地图资源 : 0%");
	}
	
	protected String downloadMap(String ...params){
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fos = null;
		Log.i("gwd", "params[0]==="+params[0]);
		try {
			URL url = new URL(params[0]);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setDoOutput(false);
			con.connect();
			
			int lenghtOfFile = con.getContentLength();
			Log.i("gwd", "lenghtOfFile==="+lenghtOfFile);
			File dir = new File(AppUtils.getCacheDir()+"map/");
			if(!dir.exists()){
				dir.mkdirs();
			}
			File file = new File(dir, activity.fileNameFromUrl(params[0]));
			if(file.exists()){
				file.delete();
			}
			
			fos = new FileOutputStream(file);
			is = con.getInputStream();
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = is.read(data)) != -1) {
				total += count;
				// Percentage of bytes read so far; e.g. a 2048-byte file after the first 1024-byte
				// read gives 1024*100/2048 = 50, and total is a long so the product does not
				// overflow int.
				int progress = (int) (total * 100 / lenghtOfFile);
				// publishing the progress.... (none while the length is unknown, -1)
				if (lenghtOfFile > 0) {
					publishProgress(progress);
				}
				fos.write(data, 0, count);
			}
			
			// Every entry is checked before unzip runs, so an archive with even one bad entry
			// throws and nothing is extracted.
			checkZipEntries(file, dir);
			ZipUtils.unzip(file.getAbsolutePath(), dir.getAbsolutePath());
			
			// Any non-null result counts as success in finishUpdate; the string itself is never
			// shown.
			return "100%";
		} catch (Exception e) {
			// a failed download reports null
			e.printStackTrace();
		} finally {
			try {
				if(is!=null){
					is.close();
				}
				if(fos!=null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Throws IOException if any entry resolves, after canonicalizing, outside dir; for dir /c/map
	 * an entry "../x" becomes /c/x and fails, while "a/b.png" becomes /c/map/a/b.png and passes.
	 */
	private static void checkZipEntries(File zip, File dir) throws IOException {
		String basePath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /c/mapX from matching the prefix of
		// /c/map.
		String basePrefix = basePath + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String path = new File(dir, entry.getName()).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(basePrefix)) {
					throw new IOException("Zip entry outside target directory: " + entry.getName());
				}
			}
		} finally {
			zipFile.close();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		return downloadMap(params);  
	}

	@Override
	protected void onPostExecute(String result) {
		finishUpdate(result);
	}

	protected void showProgress(Integer ...progress){
		// setting progress percentage
		activity.progressBar.setProgress(progress[0]);
		activity.downloadText.setText("正在更新地图资源 : "+progress[0]+"%");
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		showProgress(progress);
	}

	protected void finishUpdate(String result) {
		if (result == null) {// 下载失败: 不保留新版本日期, 下次启动重新下载
			PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(AppUtils.VERSION_DATE_KEY).commit();
		}
		activity.downloadText.setText(result != null ? "地图资源更新完成" : "地图资源更新失败");
		activity.downloadLayout.setVisibility(View.GONE);
		activity.versionLayout.setVisibility(View.VISIBLE);
		// Runs after success and failure alike, so the home screen always moves on to the traffic
		// tab once the task ends.
		activity.app.startedFlag = true;
		activity.trafficButton.performClick();
	}

}
