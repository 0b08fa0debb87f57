/*
 * Decodes in two passes: the first reads only the picture size, and the second decodes at a
 * power-of-two sample size.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 按屏幕大小缩小采样解码图片资源，避免内存溢出
 */
public class BitmapDecoder {

	/**
	 * 资源不存在 (如 resId 为 0) 时返回 null
	 */
	public static Bitmap decodeSampledBitmap(int resId, Context ctx) {
		Resources res = ctx.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call returns no bitmap; it only fills outWidth and
		// outHeight.
		BitmapFactory.decodeResource(res, resId, options);

		// 宽高都不小于屏幕的两倍时减半采样
		DisplayMetrics dm = res.getDisplayMetrics();
		int sampleSize = 1;
		// Example: a 4320x7680 image on a 1080x1920 screen. Sample 2 passes (2160≥1080,
		// 3840≥1920), sample 4 passes (1080, 1920), and sample 8 fails (540<1080), so the result
		// is decoded at 1080x1920.
		while (options.outWidth / (sampleSize * 2) >= dm.widthPixels
				&& options.outHeight / (sampleSize * 2) >= dm.heightPixels) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
