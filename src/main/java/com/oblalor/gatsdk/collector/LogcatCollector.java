package com.oblalor.gatsdk.collector;

import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.util.BLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * logcat 末尾若干行(GatSDKConfig.LOGCAT_TAIL_COUNT), 可只取本进程的日志
 *
 */
public class LogcatCollector {

	public static String getLogcat() {
		StringBuilder sb = new StringBuilder();
		String pid = String.valueOf(android.os.Process.myPid());
		try {
			// -d dumps the buffer and exits instead of streaming, which lets the read loop end. -t
			// keeps only the last N lines.
			Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "time", "-t", String.valueOf(GatSDKConfig.LOGCAT_TAIL_COUNT)});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8 * 1024);
			String line;
			while ((line = reader.readLine()) != null) {
				// In "time" format the pid sits in parentheses, padded with a space when short, so
				// both forms are matched.
				if (!GatSDKConfig.LOGCAT_ONLY_MYAPP || line.contains("(" + pid + ")") || line.contains("( " + pid + ")")) {
					sb.append(line).append("\n");
				}
			}
			reader.close();
		} catch (Exception e) {
			BLog.e("getLogcat fail.", e);
			// Any failure returns "N/A" and drops the lines already read.
			return "N/A";
		}
		return sb.toString();
	}
}
