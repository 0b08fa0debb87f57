/*
 * An eager singleton. init configures the global ImageLoader with a disk cache under the app's own
 * image folder.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talvonex.trafficwatch.share.AppUtils;

/**
 * 图片加载框架初始化
 */
public class ImageLoaderManager {

	private static ImageLoaderManager instance = new ImageLoaderManager();

	public static ImageLoaderManager getInstance() {
		return instance;
	}

	/**
	 * 图片缓存放在 trafficwatch/image/ (“清除缓存”清理的目录)
	 */
	public void init(Context context) {
		// UnlimitedDiskCache never evicts files, so this folder grows until it is emptied, for
		// example by CacheCleaner.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context,
						AppUtils.APP_DIR_NAME + "/" + AppUtils.IMAGE_DIR_NAME)))
				.build();
		// ImageLoader keeps its first configuration; a second init on an already initialised
		// loader does not replace it.
		ImageLoader.getInstance().init(config);
	}
}
