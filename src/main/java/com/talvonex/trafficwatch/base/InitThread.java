/*
 * A worker thread whose run only posts message 101 to the supplied handler one second later. The
 * receiving handler decides what happens next. The remaining methods repeat BaseApplication's
 * device-info steps using the supplied Context: version name, persisted UUID, phone identifiers
 * and the device-tagged server URL. logStates prints each element of an array.
 */
package com.talvonex.trafficwatch.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.GlobalState;

import java.util.UUID;

public class InitThread extends Thread {

	/**
	 * The handler that receives this message must check for 101.
	 */
	private int MESSAGE_ID = 101;
	private boolean started = false;
	private Context context;
	private Handler handler;

	public InitThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		scheduleMessage();
	}

	/**
	 * 延时消息
	 */
	private void scheduleMessage() {
		// The message is delivered on the handler's own looper thread, not on this one, after a
		// 1000 ms delay.
		handler.sendEmptyMessageDelayed(MESSAGE_ID, 1000);
	}

	/**
	 * 拼接带设备参数的服务器地址
	 */
	private void buildServerUrl() {
		AppConstants.SERVER_URL_WITH_DEVICE = "http://server.example:7080/TrafficWatchServer/twservlet?phoneid=" + Uri.encode(GlobalState.PHONE_ID)
				+ "&devid=" + Uri.encode(GlobalState.DEVICE_ID) + "&uuid=" + Uri.encode(GlobalState.UUID_VALUE) + "&version="
				+ Uri.encode(GlobalState.VERSION_NAME) + "&platform=" + Uri.encode(GlobalState.PLATFORM) + "&os=" + Uri.encode(GlobalState.OS_VERSION) + "&";
	}

	/**
	 * 收集设备参数信息
	 */
	private void collectDeviceInfo() {
		// The same order as BaseApplication.initDeviceInfo: the version and UUID are stored first,
		// because buildServerUrl encodes every GlobalState value.
		GlobalState.VERSION_NAME = getVersionName();
		String uuid = loadUuid();
		// Shares the "uuid" preference file with BaseApplication, so both produce the same
		// identifier once it is stored.
		if (uuid == null || uuid.equals(""))
			uuid = createUuid();
		GlobalState.UUID_VALUE = uuid;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		GlobalState.PHONE_ID = tm.getLine1Number();
		GlobalState.DEVICE_ID = tm.getSimSerialNumber();
		GlobalState.PLATFORM = "Andriod";
		GlobalState.OS_VERSION = "android" + Build.VERSION.RELEASE;
		buildServerUrl();
	}

	/**
	 * get app version name
	 * 
	 * @return version name
	 */
	private String getVersionName() {
		PackageManager packManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * 创建uuid
	 * 
	 * @return uuid
	 */
	private String createUuid() {
		SharedPreferences.Editor editor = context.getSharedPreferences("uuid", Context.MODE_PRIVATE).edit();
		String uuid = UUID.randomUUID().toString();
		editor.putString("uuid", uuid);
		editor.commit();
		return uuid;
	}

	/**
	 * 读取uuid
	 * 
	 * @return uuid
	 */
	private String loadUuid() {
		SharedPreferences shared = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
		// An empty preference file returns null, which makes collectDeviceInfo create and store a
		// fresh UUID.
		if (shared != null && shared.getAll().size() != 0) {
			return shared.getString("uuid", null);
		}
		return null;
	}

	/**
	 * 打印输出状态数组
	 */
	private void logStates(Object[] states) {
		// Each element's toString is called, so a null element throws.
		for (int i = 0; i < states.length; i++) {
			Log.e("StateLog", "State[" + i + "]==   " + states[i].toString());
		}
	}
}
