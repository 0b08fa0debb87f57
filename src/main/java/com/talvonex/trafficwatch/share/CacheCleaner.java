/*
 * Empties each listed path. deleteContents descends into subdirectories before deleting them, and
 * a missing path is skipped.
 */
package com.talvonex.trafficwatch.share;

import android.content.Context;

import java.io.File;

/**
 * Deletes everything under the given directories; the directories themselves are kept.
 */
public class CacheCleaner {

	public static void clean(Context context, String[] dirs) {
		for (String dir : dirs) {
			deleteContents(new File(dir));
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing directory
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Recurses first because File.delete returns false for a non-empty directory.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			// The result is ignored, so an entry that cannot be removed simply stays.
			file.delete();
		}
	}
}
