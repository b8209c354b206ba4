/*
 * Reports and clears the app's cache directories. The size walks the internal cache and, when
 * external storage is mounted, the external cache too. It sums file lengths recursively and
 * formats the total. Clearing deletes those same trees.
 */
package com.cyvotec.pl.xutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小和清除缓存
 */
public class DataCleanManager {

	/**
	 * 缓存大小（内部缓存目录 + 外部缓存目录），如 "0.0Byte"、"12.5KB"、"1.2MB"
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (isExternalMounted()) {
			// getExternalCacheDir can return null, and getFolderSize counts null as 0.
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	// 清除内部缓存 /data/data/包名/cache
	public static void cleanInternalCache(Context context) {
		deleteDir(context.getCacheDir());
	}

	// 清除外部缓存 /sdcard/Android/data/包名/cache
	public static void cleanExternalCache(Context context) {
		if (isExternalMounted()) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	// 清除全部缓存
	public static void clearAllCache(Context context) {
		cleanInternalCache(context);
		cleanExternalCache(context);
	}

	private static boolean isExternalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 删除目录和里面的文件
	private static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					deleteDir(new File(dir, child));
				}
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory; the cache
		// directory itself is removed too, and the callers ignore the result.
		return dir.delete();
	}

	// 目录大小（字节）
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	// 格式化大小，保留一位小数
	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			// Below 1024 the double prints as it is, such as "512.0Byte" or "0.0Byte".
			return size + "Byte";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			// Example: 1536 bytes gives kb 1.5 and "1.5KB", while 1258291 bytes falls through to
			// mb ≈ 1.19999 and "1.2MB".
			return round(kb) + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return round(mb) + "MB";
		}
		double tb = gb / 1024;
		if (tb < 1) {
			return round(gb) + "GB";
		}
		return round(tb) + "TB";
	}

	private static String round(double value) {
		// Going through Double.toString rounds the printed decimal, so 2.15 becomes 2.2 under
		// HALF_UP instead of following its slightly smaller binary value.
		return new BigDecimal(Double.toString(value))
				.setScale(1, RoundingMode.HALF_UP).toPlainString();
	}
}
