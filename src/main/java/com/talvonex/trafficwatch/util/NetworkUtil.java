/*
 * Static checks on connectivity and external storage. getCacheTimestamp just returns the current
 * time in milliseconds.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 网络与存储状态
 */
public class NetworkUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which the null check
		// handles.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否插入了存储卡
	 */
	public static boolean hasSdCard() {
		// Only fully mounted storage counts; a read-only card reports a different state and gives
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getCacheTimestamp() {
		return System.currentTimeMillis();
	}
}
