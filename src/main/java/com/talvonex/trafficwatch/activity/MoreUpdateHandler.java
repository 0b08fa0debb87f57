/*
 * Main-thread handler for MoreActivity's update flow, switching on msg.what: 4 carries the
 * update-check reply as a String, 11 a download progress Integer and 7 the local path of the
 * downloaded package, while any other code is ignored. Every notification update reuses the same
 * id, so each one replaces the previous.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvonex.trafficwatch.R;

class MoreUpdateHandler extends Handler {
	final MoreActivity activity;

	MoreUpdateHandler(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			activity.progressDialog.dismiss();
			String updateString = (String) msg.obj;
			// "err" and "no" are fixed markers; anything else is parsed as JSON, and a reply whose
			// resultCode is not "0000" or that lacks body shows nothing.
			if (updateString.equals("err")) {
				activity.showMessage(activity.getString(R.string.update_check_failed));
			} else if (updateString.equals("no")) {
				activity.showMessage(activity.getString(R.string.update_already_newest));
			} else {
				try {
					JSONObject re = new JSONObject(updateString);
					if ("0000".equals(re.getString("resultCode"))
							&& re.has("body")) {
						JSONObject body = re.getJSONObject("body").getJSONObject(
								"appLatestInfo");
						activity.downloadUrl = body.getString("downLoadUrl");
						String updateContent = body.getString("updateContent");
						activity.showUpdateDialog(updateContent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case 11:
			int progress = (Integer) msg.obj;
			activity.notificationBuilder
					.setContentText("正在下载更新包")
					.setProgress(100, progress, false);
			activity.notificationManager.notify(2130903052,
					activity.notificationBuilder.build());
			break;

		case 7:
			String localPath = (String) msg.obj;
			if (localPath == null || localPath.equals("")) {// 下载失败
				activity.notificationBuilder
						.setContentText("下载更新包失败")
						.setProgress(0, 0, false);
				activity.notificationManager.notify(2130903052,
						activity.notificationBuilder.build());
			} else {// 下载完成
				activity.apkFile = new File(localPath);

				activity.notificationBuilder
						.setContentText("下载更新包完成")
						.setProgress(0, 0, false);
				// apkFile is set before installApk runs, and the "complete" notification is posted
				// after installApk returns.
				activity.installApk();
				activity.notificationManager.notify(2130903052,
						activity.notificationBuilder.build());
			}
			break;

		default:
			break;
		}
	}
}
