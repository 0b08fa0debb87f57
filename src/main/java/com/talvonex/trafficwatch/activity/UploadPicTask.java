/*
 * Uploads one photo with its metadata as a multipart POST on a background thread, then acts on the
 * JSON reply on the main thread. The body carries six parts in order: userId from the device id,
 * lon and lat from BaseApplication's GPS fields, the URL-encoded address and description, and the
 * compressed bitmap as a file. A reply with returnCode "0000" stops the simulated progress and
 * reloads the page. Anything else, including no reply at all, ends in a toast.
 */
package com.talvonex.trafficwatch.activity;

import android.os.AsyncTask;

import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.ScreenUtil;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** 
 * 类名  : UploadPicTask<br/>
 * 描述  : 上传图片的任务. <br/>
  */
class UploadPicTask extends AsyncTask<Void, Void, JSONObject> {
	
	final PicActivity activity;

	UploadPicTask(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject result = null;
		// These constants frame every part: a part opens with TWO_HYPHENS plus BOUNDARY and CRLF,
		// and the body ends with the boundary followed by two more hyphens.
		String MULTIPART_FORM_DATA = "multipart/form-data";
		String BOUNDARY = "*****";
		String END = "\r\n";
		String TWO_HYPHENS = "--";
		String CHARSET = "UTF-8";
		String CONTENT_DISPOSITION_FORMDATA = "Content-Disposition: form-data; name=";
		String CONTENT_DISPOSITION ="Content-Disposition: form-data; ";
		HttpURLConnection conn = null;
		
		try {
			URL url = new URL("http://api.example:7080/TrafficWatchServer/tpservlet"
					+ "?method=uploadPic");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);// 允许输入流
			conn.setDoOutput(true);// 允许输出流
			conn.setUseCaches(false);  // 不允许使用缓存
			conn.setRequestMethod("POST");  // 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", CHARSET);
			// The boundary named in this header has to match the one written between the parts, or
			// the body cannot be split into fields.
			conn.setRequestProperty("Content-Type",
					MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
			
			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());
			
			// The userId part is written as "--*****", CRLF, the Content-Disposition line naming
			// userId, CRLF, an empty line, the id bytes and a closing CRLF. The four text parts
			// after it repeat this shape.
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + END);
			dos.writeBytes(CONTENT_DISPOSITION_FORMDATA + "\"" + "userId"
					+ "\"" + END);
			// 注意这里要空一行
			dos.writeBytes(END);
			dos.write(ScreenUtil.getDeviceId(activity).getBytes(CHARSET)); // 获取字符串的二进制
			dos.writeBytes(END);
			
			// 经度
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + END);
			dos.writeBytes(CONTENT_DISPOSITION_FORMDATA + "\"" + "lon"
					+ "\"" + END);
			// 注意这里要空一行
			dos.writeBytes(END);
			dos.write(String.valueOf(BaseApplication.gpsLongitude).getBytes(CHARSET));
			dos.writeBytes(END);
			
			// 纬度
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + END);
			dos.writeBytes(CONTENT_DISPOSITION_FORMDATA + "\"" + "lat"
					+ "\"" + END);
			// 注意这里要空一行
			dos.writeBytes(END);
			dos.write(String.valueOf(BaseApplication.gpsLatitude).getBytes(CHARSET));
			dos.writeBytes(END);
			
			// 地址
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + END);
			dos.writeBytes(CONTENT_DISPOSITION_FORMDATA + "\"" + "address"
					+ "\"" + END);
			// 注意这里要空一行
			dos.writeBytes(END);
			// Address and description are URL-encoded before conversion to UTF-8 bytes, so these
			// two fields arrive percent-encoded, while lon and lat are sent as plain decimal
			// strings.
			dos.write(URLEncoder.encode(this.activity.application.addressDetail, 
					CHARSET).getBytes(CHARSET));
			dos.writeBytes(END);
			
			// 图片描述
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + END);
			dos.writeBytes(CONTENT_DISPOSITION_FORMDATA + "\"" + "desc"
					+ "\"" + END);
			// 注意这里要空一行
			dos.writeBytes(END);
			dos.write(URLEncoder.encode(this.activity.description, 
					CHARSET).getBytes(CHARSET));
			dos.writeBytes(END);
			
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + END);
			// The picture part carries a filename of 0.jpg in its header line, which marks it as a
			// file field rather than a text value.
			dos.writeBytes(CONTENT_DISPOSITION
					+ "name=\"" + "pic"
					+ "\";filename=\"" 
					+ "0" + ".jpg\"" + END);
			// 注意这里要空一行
			dos.writeBytes(END);
			// 上传图片
			byte[] bytes = PicActivity.compressBitmapFrom(this.activity, this.activity.photoBitmap);
			dos.write(bytes);
			dos.writeBytes(END);
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + END);
			dos.flush();
		    
			// The reply is read as UTF-8 text, so a message in Chinese arrives whole.
			InputStreamReader reader = new InputStreamReader(conn.getInputStream(), CHARSET);
			int c;
			StringBuffer str = new StringBuffer();
			// Reading one char at a time until -1 collects the whole reply text before it is
			// parsed.
			while ((c = reader.read()) != -1) {
				str.append((char)c);
			}
			dos.close();
			// Any exception before this point, from connecting to parsing, leaves result null.
			result = new JSONObject(str.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the streams, after a failure midway too.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// onPostExecute runs on the main thread, so handleResult may update the activity's views
		// and progress bar.
		handleResult(result);
	}
	
	protected void handleResult(JSONObject result) {
		super.onPostExecute(result);
		try {
			// On success, the simulated progress stops, the bar jumps to 100, and the page reloads
			// with refreshMode 1, which clears the lists before refilling them.
			if ("0000".equals(result.getString("returnCode"))) {
				// 上传成功，则停止处理进度
				this.activity.progressHandler.removeMessages(PicActivity.UPLOAD_MSG);
				// Removing the pending messages stops PicProgressHandler's loop at whatever value
				// it had reached, and the bar is then set straight to 100.
				this.activity.progressBar.setProgress(100);
				// 取消进度的定时器
				this.activity.timer.cancel();
				PromptUtils.showToast(this.activity.context, "上传成功");
				// 设置加载方式
				this.activity.refreshMode = 1;
				// 已经上传
				this.activity.uploadState = 1;
				// 刷新当前页
				PromptUtils.showLoading(this.activity.context);
				this.activity.reload();
			} else {
				PromptUtils.showToast(this.activity.context, result.getString("msg"));
			}
		} catch (Exception e) {
			// A failed upload (no result) or a reply without its fields.
			e.printStackTrace();
			PromptUtils.showToast(this.activity.context, "上传失败");
		}
	}
	
}
