package com.oblalor.gatsdk.collector;

import android.os.Environment;
import android.os.StatFs;

/**
 * 内部存储空间
 *
 */
public class StorageCollector {

	/**
	 * "total = x, available = y" in bytes for the data partition, or "N/A".
	 */
	public static String getInternalStorageInfo() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			// Available counts only space usable by apps, so it can be lower than the free space.
			return "total = " + stat.getTotalBytes() + ", available = " + stat.getAvailableBytes();
		} catch (Exception e) {
			return "N/A";
		}
	}
}
