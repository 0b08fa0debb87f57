/*
 * Declarations only, with no logic. Other classes write and read these fields. Only accidentList
 * and roadBlockFlag start with a value, so every other reference is null and every number or flag
 * is 0 or false until assigned. Nothing here locks, so any coordination between the screens and
 * background threads that share these fields is left to them.
 */
package com.talvonex.trafficwatch.util;

import com.talvonex.trafficwatch.model.LineRecord;
import com.talvonex.trafficwatch.model.Region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局状态：程序运行期间各界面与后台线程共享的静态数据
 */
public class GlobalState {

	// 设备参数，BaseApplication/InitThread 启动时收集
	public static long CACHE_TIMESTAMP;
	public static String VERSION_NAME;
	public static String UUID_VALUE;
	public static String PHONE_ID;
	public static String DEVICE_ID;
	public static String PLATFORM;
	public static String OS_VERSION;

	// 天气图标目录 (filesDir/weatherimg/)
	public static String WEATHER_IMG_DIR;
	// 路况状态图目录 (cacheDir/statebmp/)
	public static String STATE_BMP_DIR;

	// 屏幕密度，TrafficWatchActivity 启动时设置
	public static float SCALE_DENSITY;

	// 首页板块设置已修改
	public static boolean pageSettingsChanged;

	// 天气：文字、温度、图标文件路径
	public static String weatherText;
	public static String temperature;
	public static String weatherIconPath;
	// PM2.5
	public static String pm25;

	// 事故信息
	public static String accidentSummary;
	/**
	 * A raw list, so elements come back as Object and readers cast them. The list object itself is
	 * created once here.
	 */
	public static List accidentList = new ArrayList();

	// 封路信息，含"1"表示有封路
	public static String roadBlockFlag = "";

	// 匝道编号 -> {x, y}
	public static HashMap<String, int[]> rampPositions;

	// 各路况图的路段与道路配置
	public static Region[] stateKslLines;
	/**
	 * Each map has a section array and a route array: KSL, GSGL and DM. All are null until
	 * assigned.
	 */
	public static Region[] stateGsglLines;
	public static Region[] stateDmLines;
	public static LineRecord[] stateKslRoutes;
	public static LineRecord[] stateGsglRoutes;
	public static LineRecord[] stateDmRoutes;

	// 各路况图的状态图保存次数，按奇偶交替两个文件
	public static int stateKslCount;
	public static int stateDmCount;
	public static int stateGsglCount;

	// 各路况图最近一次更新的时间与是否取得路况
	public static String stateKslTime;
	public static String stateDmTime;
	public static String stateGsglTime;
	/**
	 * False until a state update sets them, so a reader can tell a map that never got a status
	 * from a stale one.
	 */
	public static boolean stateKslLoaded;
	public static boolean stateDmLoaded;
	public static boolean stateGsglLoaded;
}
