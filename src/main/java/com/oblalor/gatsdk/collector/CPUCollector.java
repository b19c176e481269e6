/*
 * Returns raw /proc stat text, for the whole device and for this process, read line by line and
 * rejoined with newline endings; any failure to open or read gives "N/A" instead of partial text.
 */
package com.oblalor.gatsdk.collector;

import com.oblalor.gatsdk.util.BLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU 状态
 *
 */
public class CPUCollector {

	public static String getCPUStat() {
		StringBuilder cpuStat = new StringBuilder();
		BufferedReader reader = null;
		FileReader fileReader = null;

		try {
			fileReader = new FileReader("/proc/stat");
			reader = new BufferedReader(fileReader, 8 * 1024);

			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				cpuStat.append(tmp).append("\n");
			}
			reader.close();
			fileReader.close();
		} catch (FileNotFoundException exception) {
			BLog.e("getCPUStat fail.", exception);
			return "N/A";
		} catch (IOException exception) {
			BLog.e("getCPUStat fail.", exception);
			return "N/A";
		} catch (Exception e) {
			return "N/A";
		}

		return cpuStat.toString();
	}

	public static String getMyAppCPUStat() {
		StringBuilder cpuStat = new StringBuilder();
		BufferedReader reader = null;
		FileReader fileReader = null;

		int pid = android.os.Process.myPid();
		try {
			// The per-process entry is found by this app's own pid, so only its CPU times are
			// read.
			fileReader = new FileReader("/proc/" + pid + "/stat");
			reader = new BufferedReader(fileReader, 8 * 1024);

			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				cpuStat.append(tmp).append("\n");
			}
			reader.close();
			fileReader.close();
		} catch (Exception e) {
			return "N/A";
		}

		return cpuStat.toString();
	}

}
