package com.alvelix.util;

import android.content.Context;

import com.alvelix.YiBo;

import java.io.File;

/**
 * Size and clearing of the cache folders (YiBo.cachePaths).
 */
public class CacheUtils {

	/**
	 * Total size of the files under YiBo.cachePaths, as "12KB".
	 */
	public static String getCacheSize(Context context) {
		long bytes = 0;
		if (YiBo.cachePaths != null) {
			for (String path : YiBo.cachePaths) {
				if (path != null) bytes += sizeOf(new File(path));
			}
		}
		return bytes / 1024 + "KB";
	}

	/**
	 * Deletes the files under each folder, keeping the folders; true when all went.
	 */
	public static boolean clearCachesWithPaths(Context context, String[] paths) {
		boolean ok = true;
		if (paths == null) return true;
		for (String path : paths) {
			if (path != null) ok &= deleteFiles(new File(path));
		}
		return ok;
	}

	private static long sizeOf(File file) {
		if (file.isFile()) return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) size += sizeOf(child);
		}
		return size;
	}

	private static boolean deleteFiles(File dir) {
		boolean ok = true;
		File[] children = dir.listFiles();
		if (children == null) return true;
		for (File child : children) {
			ok &= child.isDirectory() ? deleteFiles(child) : child.delete();
		}
		return ok;
	}
}
