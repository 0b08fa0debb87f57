/*
 * Process-wide setup and location hub. onCreate first collects device identifiers in every process
 * and builds the server URL from them. Only in the main process does it then start push, map,
 * image-loading and HTTP services and both location sources. Baidu fixes land in the static
 * latitude and longitude fields, in bd09ll coordinates. Platform LocationManager fixes land in
 * gpsLatitude and gpsLongitude. stopLocation tears down what startLocation and initLocationManager
 * created, so it must only run after them.
 */
package com.talvonex.trafficwatch.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.share.DebugFlags;
import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.ImageLoaderManager;
import com.talvonex.trafficwatch.util.NetworkUtil;

import java.util.UUID;

public class BaseApplication extends Application implements Runnable {
	private static final String THREAD_NAME = "BaseApplication";
	private static final String LOG_TAG = "GPSLocation";

	/**
	 * Written by GpsLocationListener and by the last-known seeding in initGpsLocation and
	 * initNetworkLocation. These are raw provider coordinates, which AppUtils.convertGpsToBaidu
	 * can map to Baidu coordinates.
	 */
	public static double gpsLongitude;
	public static double gpsLatitude;
	/**
	 * Set only in the main process, so getInstance returns null in any other process of the app.
	 */
	public static BaseApplication instance;
	private Looper looper;
	private HandlerThread handlerThread;
	private LocationClient locationClient;
	private BaiduLocationListener baiduListener;
	public double lastLongitude;
	public double lastLatitude;
	/**
	 * Filled by BaiduLocationListener with the address part after the city marker.
	 */
	public String addressDetail = "";
	public String city = "";
	private LocationManager locationManager;
	private LocationListener gpsListener;
	public boolean locationReady = false;

	public static boolean initialized = false;

	/**
	 * Written by BaiduLocationListener in bd09ll coordinates, but only for GPS or network fix
	 * types.
	 */
	public static double latitude;
	public static double longitude;

	public static String province = "";

	public String pickedName = "";
	public String pickedLongitude = "";
	public String pickedLatitude = "";
	public String pickedCity = "";

	public boolean startedFlag = false;
	public boolean stoppedFlag = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// 程序创建的时候执行
		GlobalState.CACHE_TIMESTAMP = NetworkUtil.getCacheTimestamp();
		GlobalState.WEATHER_IMG_DIR = getFilesDir().getPath() + "/weatherimg/";
		GlobalState.STATE_BMP_DIR = getCacheDir() + "/statebmp/";

		// Runs before the process check, so every process has the device fields and
		// SERVER_URL_WITH_DEVICE.
		initDeviceInfo();
		// onCreate runs once per process the app starts. The SDK and location setup is limited to
		// the process named after the package. If the name lookup returns null, the equals test is
		// false and setup is skipped.
		if (getPackageName().equals(getCurrentProcessName())) {
			instance = this;
			JPushInterface.setDebugMode(DebugFlags.DEBUG);
			JPushInterface.init(this);

			SDKInitializer.initialize(this);
			// 初始化全局应用程序Context
			AppUtils.setAppContext(getApplicationContext());
			// 创建应用相关文件夹
			AppUtils.createAppDirs();
			ImageLoaderManager.getInstance().init(getApplicationContext());
			// 初始化网络访问框架
			ApiClient.getInstance().init(getApplicationContext());

			// A background looper that callers get through getLooper. stopLocation quits it.
			handlerThread = new HandlerThread(THREAD_NAME);
			handlerThread.start();
			looper = handlerThread.getLooper();

			startLocation();
			initLocationManager();

			AppUtils.requestShowTabFlag();
		}
		// 预先加载AsyncTask类
		try {
			// Loading AsyncTask here makes its static initialization happen on the main thread,
			// before any background thread could touch the class first.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the first process entry whose pid matches this one, or null if none does.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				return processName;
			}
		}
		return processName;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public Looper getLooper() {
		return looper;
	}

	@Override
	public void run() {

	}

	/**
	 * Assumes the main-process setup ran. looper, locationClient and locationManager are only
	 * assigned there.
	 */
	public void stopLocation() {
		looper.quit();
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		locationClient.unRegisterLocationListener(baiduListener);
		locationManager.removeUpdates(gpsListener);
	}

	public void startLocation() {
		// When the client is already running, only an immediate fix is requested. Otherwise a new
		// client and listener are built, configured and started.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			locationClient = new LocationClient(getApplicationContext());
			baiduListener = new BaiduLocationListener(this);
			locationClient.registerLocationListener(baiduListener);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// bd09ll is Baidu's latitude/longitude system, so these fixes differ from the raw
			// platform coordinates in gpsLatitude and gpsLongitude.
			option.setCoorType("bd09ll");
			// Requests a periodic fix every 5000 ms, with address lookup so the listener gets city
			// and address text.
			option.setScanSpan(5000);
			option.setAddrType("all");
			option.setIsNeedAddress(true);
			option.setLocationMode(LocationMode.Hight_Accuracy);
			locationClient.setLocOption(option);

			locationClient.start();
		}
	}

	private void initLocationManager() {
		// 获取当前位置的经纬度
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		gpsListener = new GpsLocationListener(this);
		// Only one platform provider is used: GPS when it is enabled, otherwise the network
		// provider.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			initGpsLocation();
		} else {
			initNetworkLocation();
		}
	}

	public void initNetworkLocation() {
		// Updates at most every 5 seconds, with a minimum distance of 0, so a fix is not
		// suppressed for lack of movement.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 1000, 0,
				gpsListener);
		// Seeds the fields from the last cached fix so a value exists before the first update
		// arrives. A null result leaves them untouched.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Log.i(LOG_TAG, "initNetWorkLocation------：");
		if (location != null) {
			gpsLatitude = location.getLatitude();
			gpsLongitude = location.getLongitude();
			Log.i(LOG_TAG, "initNetWorkLocation------经度：" + location.getLongitude());
			Log.i(LOG_TAG, "initNetWorkLocation------纬度：" + location.getLatitude());
		}
	}

	public void initGpsLocation() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 0,
				gpsListener);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Log.i(LOG_TAG, "initGpsLocation------：");
		if (location != null) {
			gpsLatitude = location.getLatitude();
			gpsLongitude = location.getLongitude();
			Log.i(LOG_TAG, "initGpsLocation------经度：" + location.getLongitude());
			Log.i(LOG_TAG, "initGpsLocation------纬度：" + location.getLatitude());
		}
	}

	/**
	 * 收集设备参数信息
	 */
	private void initDeviceInfo() {
		GlobalState.VERSION_NAME = getVersionName();
		String uuid = loadUuid();
		// A missing or empty stored UUID causes a new one to be generated and persisted. The same
		// identifier is then reused on later launches.
		if (uuid == null || uuid.equals(""))
			uuid = createUuid();
		GlobalState.UUID_VALUE = uuid;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Both phone values come from TelephonyManager and are URL-encoded as-is in initServerUrl.
		GlobalState.PHONE_ID = tm.getLine1Number();
		GlobalState.DEVICE_ID = tm.getSimSerialNumber();
		GlobalState.PLATFORM = "Andriod";
		GlobalState.OS_VERSION = "android" + Build.VERSION.RELEASE;
		initServerUrl();
	}

	/**
	 * 拼接带设备参数的服务器地址
	 */
	private void initServerUrl() {
		// Every device value is URL-encoded. The trailing & lets callers append further query
		// parameters directly.
		AppConstants.SERVER_URL_WITH_DEVICE = "http://server.example:7080/TrafficWatchServer/twservlet?phoneid=" + Uri.encode(GlobalState.PHONE_ID)
				+ "&devid=" + Uri.encode(GlobalState.DEVICE_ID) + "&uuid=" + Uri.encode(GlobalState.UUID_VALUE) + "&version="
				+ Uri.encode(GlobalState.VERSION_NAME) + "&platform=" + Uri.encode(GlobalState.PLATFORM) + "&os=" + Uri.encode(GlobalState.OS_VERSION) + "&";
	}

	/**
	 * get app version name
	 * 
	 * @return version name
	 */
	private String getVersionName() {
		PackageManager packManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packManager.getPackageInfo(getPackageName(), 0);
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
		SharedPreferences.Editor editor = getSharedPreferences("uuid", MODE_PRIVATE).edit();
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
		SharedPreferences shared = getSharedPreferences("uuid", Context.MODE_PRIVATE);
		// An empty "uuid" preference file yields null, which triggers createUuid.
		if (shared != null && shared.getAll().size() != 0) {
			return shared.getString("uuid", null);
		}
		return null;
	}
}
