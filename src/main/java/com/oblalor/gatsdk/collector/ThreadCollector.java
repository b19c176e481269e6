package com.oblalor.gatsdk.collector;

import java.util.Map;

/**
 * 所有线程的调用栈
 *
 */
public class ThreadCollector {

	public static String getAllThreadStacks() {
		StringBuilder sb = new StringBuilder();
		// Snapshot of all live threads, the calling one included. The order follows the map and is
		// not stable.
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread thread = entry.getKey();
			// Header like "main" id=1 RUNNABLE, then one tab-indented "at" line per frame.
			sb.append("\"").append(thread.getName()).append("\" id=").append(thread.getId()).append(" ").append(thread.getState()).append("\n");
			for (StackTraceElement element : entry.getValue()) {
				sb.append("\tat ").append(element).append("\n");
			}
		}
		return sb.toString();
	}
}
