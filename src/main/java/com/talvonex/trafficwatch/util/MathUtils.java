/*
 * Converts dp to pixels and finds the extremes of x or y in interleaved coordinate arrays.
 */
package com.talvonex.trafficwatch.util;

/**
 * 数值换算
 */
public class MathUtils {

	/**
	 * dp 换算为 px (按 GlobalState.SCALE_DENSITY)
	 */
	public static int scaleToPx(float dp) {
		// Adding 0.5 before truncating rounds to nearest; for example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5. The result is 0 while SCALE_DENSITY is still 0.
		return (int) (dp * GlobalState.SCALE_DENSITY + 0.5f);
	}

	// 以下四个方法用于 x,y 交替排列的坐标数组：偶数下标为 x，奇数下标为 y

	public static float minOfEvenIndexes(float[] values) {
		return extreme(values, 0, true);
	}

	public static float maxOfEvenIndexes(float[] values) {
		return extreme(values, 0, false);
	}

	public static float minOfOddIndexes(float[] values) {
		return extreme(values, 1, true);
	}

	public static float maxOfOddIndexes(float[] values) {
		return extreme(values, 1, false);
	}

	/**
	 * Starts at values[start] and steps by 2. For {3, 9, 1, 4}, the even-index minimum is 1 and
	 * the odd-index maximum is 9. An empty array, or a one-entry array asked for odd indexes,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static float extreme(float[] values, int start, boolean min) {
		float result = values[start];
		for (int i = start + 2; i < values.length; i += 2) {
			if (min ? values[i] < result : values[i] > result) {
				result = values[i];
			}
		}
		return result;
	}
}
