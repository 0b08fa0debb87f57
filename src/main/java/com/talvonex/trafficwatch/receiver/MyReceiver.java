/*
 * Handles JPush broadcasts, choosing what to do from the intent action. Registration IDs, received
 * notifications, rich push callbacks and connection changes are only logged. Custom messages are
 * broadcast again for HomeActivity, but only while its static isForeground flag is set. When a
 * notification is tapped, the JSON extra is parsed for a title and a url. The receiver then opens
 * JPushWebViewActivity or SplashActivity, depending on whether this app's task is on top.
 */
package com.talvonex.trafficwatch.receiver;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talvonex.trafficwatch.activity.HomeActivity;
import com.talvonex.trafficwatch.activity.SplashActivity;
import com.talvonex.trafficwatch.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String logTag = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch below reads its data from this bundle, and the debug log prints all of its
		// keys first.
		Bundle bundle = intent.getExtras();

		Log.d(logTag,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(logTag,
					"[MyReceiver] 接收Registration Id : "
							+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(logTag,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// The message is forwarded only when HomeActivity is in front; otherwise the log line
			// above is all that happens to it.
			dispatchMessageBroadcast(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(logTag, "[MyReceiver] 接收到推送下来的通知");

			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(logTag, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(logTag, "[MyReceiver] 用户点击打开了通知");

			String customEx = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String url = "";
			String title = "";
			// optString returns an empty string for a missing key, and an unparsable string is
			// caught, so title and url stay empty in both cases.
			try {
				JSONObject jsonObj = new JSONObject(customEx);
				title = jsonObj.optString("title");
				url = jsonObj.optString("url");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 先判断应用是否处于顶层
			if (isAppForeground(context)) {
				if (!TextUtils.isEmpty(url)) {
					// 点击推送后，跳入webView，显示链接内容，与用户信息无关
					Intent i = new Intent(context, JPushWebViewActivity.class);
					i.putExtra("title", title);
					i.putExtra("url", url);
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// activity, and CLEAR_TOP closes any activities above an existing instance of
					// the target.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}

			} else {
				if (TextUtils.isEmpty(url)) {
					// 没有链接时进入欢迎界面
					Intent i = new Intent(context, SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				} else {
					// 点击推送后，跳入webView，显示链接内容，与用户信息无关
					Intent i = new Intent(context, JPushWebViewActivity.class);
					i.putExtra("title", title);
					i.putExtra("url", url);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(logTag,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection state is read from the intent directly and defaults to false when the
			// extra is missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(logTag, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(logTag, "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key
					.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}


	// send msg to HomeActivity
	private void dispatchMessageBroadcast(Context context, Bundle bundle) {
		// The static flag is the only check, so a message that arrives while HomeActivity is not
		// in front is dropped.
		if (HomeActivity.isForeground) {
			String message = bundle
					.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Only receivers registered for this exact action string get the message.
			Intent msgIntent = new Intent(
					"com.talvonex.trafficwatch.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse to a JSON object with at least one key.
			// With "{}" or invalid JSON the "extras" key is left out, but the message is still
			// sent.
			if (!StringUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * Asks for the single most recent running task and compares the package of its top activity
	 * with this app's package. An empty task list counts as not in front.
	 */
	private boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo info = list.get(0);
		ComponentName component = info.topActivity;
		String currentPackageName = component.getPackageName();
		if (currentPackageName != null
				&& !currentPackageName.trim().equals("")
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 判断锁屏是否被打开
	 */
	private boolean isKeyguardLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Returns true while the keyguard restricts input, that is, while the lock screen is
		// showing.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

}
