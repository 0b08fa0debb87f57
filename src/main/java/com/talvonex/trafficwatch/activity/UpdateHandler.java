/*
 * Turns coded messages into actions on TrafficWatchActivity: refreshing the weather panel and
 * maps, handling an update check, reporting an update download in a notification, and passing
 * download results, tips and texts on to the pages. message.what selects the branch, and arg1,
 * arg2 and obj carry a payload whose type depends on the code. Unlisted codes are ignored.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateHandler extends Handler {
    final TrafficWatchActivity activity;
    private int downloadState;

    UpdateHandler(TrafficWatchActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        String response;
        int progress;
        JSONObject json;
        JSONObject body;
        String apkPath;
        switch (message.what) {
        default:
            break;

        case 0:
            activity.updateWeatherPanel();
            break;

        case 1:
            activity.refreshKslMaps();
            break;

        case 4:
            response = (String) message.obj;
            // obj is the raw update-check reply. The strings "err" and "no" are skipped; anything
            // else closes a showing update dialog and is parsed as JSON, and a parse failure is
            // only logged.
            if(!response.equals("err")&&!response.equals("no")){
				if (!activity.isFinishing() && activity.updateDialog != null
						&& activity.updateDialog.isShowing())
					activity.updateDialog.dismiss();
				try {
					json = new JSONObject(response);
					String resultCode = json.getString("resultCode");
					// The update prompt appears only for resultCode "0000" with a body. The
					// download URL is stored in downloadUrl before the dialog opens.
					if ("0000".equals(resultCode) && json.has("body")) {
						body = json.getJSONObject("body")
								.getJSONObject("appLatestInfo");
						activity.downloadUrl = body.getString("downLoadUrl");
						String updateContent = body.getString("updateContent");
						activity.showUpdateDialog(updateContent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
        // obj is the saved package path. A null or empty path reports failure; otherwise the file
        // goes into apkFile and installApk runs before the notification is posted. Both outcomes
        // remove the progress bar with setProgress(0, 0, false).
        case 7:
            apkPath = (String) message.obj;
            if (apkPath == null || apkPath.equals("")) {
                activity.notificationBuilder.setContentText("下载更新包失败")
                        .setProgress(0, 0, false);
                activity.notificationManager.notify(0x7f03000c,
                        activity.notificationBuilder.build());
            } else {
                activity.apkFile = new File(apkPath);
                activity.notificationBuilder.setContentText("下载更新包完成")
                        .setProgress(0, 0, false);
                activity.installApk();
                activity.notificationManager.notify(0x7f03000c,
                        activity.notificationBuilder.build());
            }
            break;

        case 11:
            // obj is an Integer out of 100, so 40 draws the bar 40% full. The same notification id
            // is reused, so each notify replaces the last one.
            progress = ((Integer) message.obj).intValue();
            activity.notificationBuilder.setContentText("正在下载更新包")
                    .setProgress(100, progress, false);
            activity.notificationManager.notify(0x7f03000c,
                    activity.notificationBuilder.build());
            break;

        case 9:
            if (!activity.isFinishing() && activity.updateDialog != null && activity.updateDialog.isShowing())
                activity.updateDialog.dismiss();
            // arg2 is the download state and arg1 the type, and the tip is always dispatched.
            // State 2 refreshes that type, 0 shows a network-error toast, and 3 does both. Other
            // states do neither, and the current fragment is refreshed in every case.
            downloadState = message.arg2;
            int type = message.arg1;
            String tip = (String) message.obj;
            activity.dispatchTip(type, tip);
            if (downloadState == 2) {
                activity.dispatchRefresh(type);
            } else if (downloadState == 0) {
                Toast.makeText(activity, R.string.networkerror, Toast.LENGTH_LONG).show();
            } else if (downloadState == 3) {
                Toast.makeText(activity, R.string.networkerror, Toast.LENGTH_LONG).show();
                activity.dispatchRefresh(type);
            }
            activity.refreshCurrentFragment();
            break;

        case 12:
            String text = (String) message.obj;
            int textType = message.arg1;
            activity.dispatchText(textType, text);
            break;

        case 13:
            activity.dispatchUpdate(message.arg1);
            break;
        }
    }
}
