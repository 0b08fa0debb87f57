/*
 * Reads display metrics, the package version name and a stored device id.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 屏幕与设备信息
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕尺寸与密度，如 "1080x1920 480dpi"
	 */
	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels + " " + dm.densityDpi + "dpi";
	}

	/**
	 * 程序版本名
	 */
	public static String getAppVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details. NameNotFoundException is caught and gives
			// "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 设备标识：启动时生成并保存的 uuid (见 BaseApplication)
	 */
	public static String getDeviceId(Context context) {
		// Reads key "uuid" from the private preferences file "uuid", and returns "" when nothing
		// is stored.
		return context.getSharedPreferences("uuid", Context.MODE_PRIVATE).getString("uuid", "");
	}
}
