/*
 * Static helpers shared across the app. They cover dp/px conversion, paths and creation of the app
 * folders on external storage, GPS to Baidu coordinate conversion, and the request for the
 * home-screen tab settings. BaseApplication.onCreate calls setAppContext before createAppDirs and
 * requestShowTabFlag. SettingsResponseHandler later reads appContext to save the server's answer.
 */
package com.talvonex.trafficwatch.share;

import android.content.Context;
import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.loopj.android.http.RequestParams;
import com.talvonex.trafficwatch.util.ApiClient;

import java.io.File;

public class AppUtils {
	public static final String FIRST_START_KEY = "is_first_start";
	public static final String APP_DIR_NAME = "trafficwatch";
	public static final String IMAGE_DIR_NAME = "image";
	public static final String CACHE_DIR_NAME = "cache";
	public static final String VERSION_DATE_KEY = "currentVersionDate";
	public static final String SHOW_LAST_PIC_TIME_KEY = "show_last_pic_time";
	public static final int VALUE_ONE = 1;
	public static final int VALUE_SIXTEEN = 16;
	public static final String POSITION_KEY = "position";
	public static final String URI_LIST_KEY = "uri_list";
	public static final String ADDRESS_LIST_KEY = "address_list";
	public static final String DESC_LIST_KEY = "desc_list";
	/**
	 * Null until setAppContext is called from BaseApplication. SettingsResponseHandler
	 * dereferences it.
	 */
	static Context appContext;

	public static final String DEFAULT_DATE = "2015-01-01";

	public static String cachedText = "";
	public static String pendingTextAlt = "";

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way. For example, 10 px at density 1.5 gives 6.67 + 0.5 = 7.17, so 7 dp.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Returns an empty string when external storage is not mounted, so callers must check before
	 * building paths. The image and cache variants below follow the same rule.
	 */
	public static String getRootDir() {
		String rootDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootDir = Environment.getExternalStorageDirectory() + "/" + APP_DIR_NAME + "/";
		}
		return rootDir;
	}

	public static String getImageDir() {
		String imageDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageDir = Environment.getExternalStorageDirectory() + "/" + APP_DIR_NAME + "/"
					+ IMAGE_DIR_NAME + "/";
		}
		return imageDir;
	}

	public static String getCacheDir() {
		String cacheDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = Environment.getExternalStorageDirectory() + "/" + APP_DIR_NAME + "/"
					+ CACHE_DIR_NAME + "/";
		}
		return cacheDir;
	}

	public static void createAppDirs() {
		File sdDir = Environment.getExternalStorageDirectory();
		// Creates nothing when external storage is not writable. Each mkdir makes one level, so
		// the app folder is created before its image and cache children.
		if (sdDir.canWrite()) {
			File appDir = new File(sdDir, APP_DIR_NAME);
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			File imageDir = new File(appDir, IMAGE_DIR_NAME);
			if (!imageDir.exists()) {
				imageDir.mkdir();
			}
			File cacheDir = new File(appDir, CACHE_DIR_NAME);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
		}
	}

	/**
	 * Takes latitude first and returns the point converted from GPS coordinates into Baidu map
	 * coordinates.
	 */
	public static LatLng convertGpsToBaidu(double gpsLat, double gpsLon) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordType.GPS);
		LatLng sourceLatLng = new LatLng(gpsLat, gpsLon);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	// 读取主界面路况板块显示设置
	public static void requestShowTabFlag() {
		RequestParams params = new RequestParams();
		params.put("method", "getShowTabFlag");

		// The request is asynchronous. SettingsResponseHandler stores the answer when it arrives.
		ApiClient.getInstance().get("twservlet", params, new SettingsResponseHandler());
	}
}
