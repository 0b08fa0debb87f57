/*
 * Streams one HTTP GET into a file in 4 KB chunks and can report progress to an optional handler.
 * A status other than 200 returns false before any file is touched. Network and file errors are
 * thrown to the caller as IOException.
 */
package com.talvonex.trafficwatch.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载
 */
public class FileDownloader {

	/**
	 * 下载 url 到 localPath (自动创建目录)。progressHandler 不为空时，进度变化时发送 what=11、obj=百分比(Integer)
	 * 
	 * @return 下载成功返回 true
	 */
	public boolean downloadFile(String url, String localPath, Handler progressHandler) throws IOException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return false;
		}
		HttpEntity entity = response.getEntity();
		// This is -1 when the server sends no length; the check on total > 0 below then skips
		// progress reports, and the download still completes.
		long total = entity.getContentLength();
		File file = new File(localPath);
		// Missing parent folders are created. An existing file at localPath is overwritten.
		file.getParentFile().mkdirs();
		InputStream in = entity.getContent();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		long done = 0;
		int lastPercent = -1;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			done += len;
			if (progressHandler != null && total > 0) {
				// done is a long, so done*100 cannot overflow an int. For example, 1500 of 6000
				// bytes gives 25.
				int percent = (int) (done * 100 / total);
				// Only a change is posted, so at most 101 messages (0 to 100) are sent, however
				// many chunks arrive.
				if (percent != lastPercent) {
					lastPercent = percent;
					Message msg = progressHandler.obtainMessage(11, Integer.valueOf(percent));
					progressHandler.sendMessage(msg);
				}
			}
		}
		out.close();
		in.close();
		return true;
	}
}
