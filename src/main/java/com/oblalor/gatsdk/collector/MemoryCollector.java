package com.oblalor.gatsdk.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 内存信息: 系统 /proc/meminfo 与本进程的内存占用
 *
 */
public class MemoryCollector {

	/**
	 * init must run before getMemInfo. Otherwise the lookup throws, and only the Runtime lines
	 * gathered so far are returned.
	 */
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * Returns /proc/meminfo line by line, or "N/A" on any failure.
	 */
	public static String getSysMemInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8 * 1024);
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
		} catch (Exception e) {
			return "N/A";
		}
		return sb.toString();
	}

	public static String getMemInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			Runtime rt = Runtime.getRuntime();
			// Runtime, native heap and availMem figures are in bytes; memoryClass is in megabytes.
			sb.append("maxMemory = ").append(rt.maxMemory()).append("\n");
			sb.append("totalMemory = ").append(rt.totalMemory()).append("\n");
			sb.append("freeMemory = ").append(rt.freeMemory()).append("\n");
			sb.append("nativeHeapAllocatedSize = ").append(Debug.getNativeHeapAllocatedSize()).append("\n");
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			sb.append("availMem = ").append(info.availMem).append("\n");
			sb.append("lowMemory = ").append(info.lowMemory).append("\n");
			sb.append("memoryClass = ").append(am.getMemoryClass()).append("\n");
		} catch (Exception e) {
			// Partial output is kept, so a failure at the ActivityManager step still returns the
			// Runtime figures.
			return sb.length() > 0 ? sb.toString() : "N/A";
		}
		return sb.toString();
	}
}
