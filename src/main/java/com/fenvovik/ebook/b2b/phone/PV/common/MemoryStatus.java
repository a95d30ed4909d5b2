/*
 * Queries StatFs for the external storage and data directories, multiplying the block count by the
 * block size to get bytes. formatSize turns those byte counts into short text with one decimal.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free and total space of the external and internal storage, for the device report.
 */
public class MemoryStatus {

	private static long available(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	private static long total(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		return available(Environment.getExternalStorageDirectory());
	}

	public static long getTotalExternalMemorySize() {
		return total(Environment.getExternalStorageDirectory());
	}

	public static long getAvailableInternalMemorySize() {
		return available(Environment.getDataDirectory());
	}

	public static long getTotalInternalMemorySize() {
		return total(Environment.getDataDirectory());
	}

	/** "12.3MB", "1.5GB", ... */
	public static String formatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double s = size;
		int u = 0;
		// Divides by 1024 until the value is under 1024 or the unit reaches TB. For example,
		// 1610612736 gives 1.5GB and 500 stays 500.0B. A negative size never enters the loop and
		// is shown in B.
		while (s >= 1024 && u < units.length - 1) {
			s /= 1024;
			u++;
		}
		return String.format(java.util.Locale.US, "%.1f%s", s, units[u]);
	}
}
