/*
 * One static timestamp is shared by every caller. Rejected clicks leave it unchanged, so the
 * second is counted from the last accepted click.
 */
package com.talvonex.trafficwatch.util;

/**
 * 防止短时间内重复触发
 */
public class ClickThrottle {

	private static final long MIN_INTERVAL_MS = 1000;

	private static long lastClickTime;

	/**
	 * 距上次触发不足 1 秒时返回 true；否则记下本次时间并返回 false
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < MIN_INTERVAL_MS) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
