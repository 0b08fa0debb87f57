/*
 * Writes a bitmap as JPEG into the image folder, creating the folder first. A file with the same
 * name is replaced.
 */
package com.talvonex.trafficwatch.util;

import android.graphics.Bitmap;

import com.talvonex.trafficwatch.share.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageStorage {

	/**
	 * 以 JPEG 保存到图片目录，返回文件路径；失败时返回 null
	 */
	public static String saveBitmapAndGetPath(Bitmap bitmap, String fileName) {
		File dir = new File(AppUtils.getImageDir());
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG keeps no transparency, so transparent areas are lost; quality 100 keeps the
			// most detail at the largest size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
