package com.oblalor.gatsdk.collector;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 当前运行中的进程
 *
 */
public class ProcessCollector {

	/**
	 * init must run first. Otherwise the failure is swallowed and the result is "N/A".
	 */
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * One line per running process: pid, name and importance; "N/A" when none can be read.
	 */
	public static String getAllProcessInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// A null list, an empty list and a failure all give "N/A".
			if (processes != null) {
				for (RunningAppProcessInfo process : processes) {
					sb.append(process.pid).append(" ").append(process.processName).append(" ").append(process.importance).append("\n");
				}
			}
		} catch (Exception e) {
		}
		return sb.length() > 0 ? sb.toString() : "N/A";
	}
}
