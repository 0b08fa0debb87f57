/*
 * Checks that the map folder holds a fixed set of eleven files, and sums and formats the size of
 * the image folder.
 */
package com.talvonex.trafficwatch.util;

import com.talvonex.trafficwatch.share.AppUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 地图文件检查与缓存大小
 */
public class FileSizeUtils {

	private static final String[] MAP_FILES = { "ksl_config.txt", "dm_config.txt", "gsgl_config.txt",
			"ksl_line_config.txt", "dm_line_config.txt", "gsgl_line_config.txt", "ksl_ramp_config.txt",
			"map_ksl.png", "map_dm.png", "map_gsgl.png", "map_ksl_block.png" };

	/**
	 * 地图目录下的配置文件与底图是否齐全
	 */
	public static boolean checkMapFilesExist() {
		File dir = new File(AppUtils.getCacheDir() + "map/");
		for (String name : MAP_FILES) {
			// Stops at the first missing name. Only existence is checked, not size or content.
			if (!new File(dir, name).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 图片缓存目录的大小，如 "0KB"、"12.5KB"、"1.2MB"
	 */
	public static String getCacheSizeText() {
		long size = getSize(new File(AppUtils.getImageDir()));
		if (size == 0) {
			return "0KB";
		}
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024 * 1024) {
			// Under 1 MiB the size is shown in KB with one decimal; for example, 12800 bytes gives
			// 12.5KB and 1572864 bytes gives 1.5MB.
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024.0)) + "MB";
	}

	/**
	 * A file gives its length and a directory gives the sum of its entries. A missing path gives
	 * 0, because isFile is false and listFiles returns null.
	 */
	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
