package com.talvonex.trafficwatch.util;

/**
 * 常量
 */
public class AppConstants {

	// 带设备参数的服务器地址，以"&"结尾，启动时由 BaseApplication 拼接
	public static String SERVER_URL_WITH_DEVICE;
}
