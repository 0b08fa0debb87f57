/*
 * A compile-time flag. BaseApplication passes it to JPush debug mode.
 */
package com.talvonex.trafficwatch.share;

public class DebugFlags {
	public final static boolean DEBUG = false;
}
