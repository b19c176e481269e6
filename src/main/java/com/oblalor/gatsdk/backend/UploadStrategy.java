/*
 * Uploads stored crash records only on a mobile or Wi-Fi connection. Each file is deleted once it
 * is sent, or at once when it is too small to send.
 */
package com.oblalor.gatsdk.backend;

import android.content.Context;

import com.oblalor.gatsdk.collector.NetworkCollector;
import com.oblalor.gatsdk.record.RecordStorage;
import com.oblalor.gatsdk.sender.HttpSender;
import com.oblalor.gatsdk.util.BLog;

import java.util.List;
import java.util.Map;

public class UploadStrategy {

	public static long hasPermissionUploadOnMobile = 0;

	public static long shouldAskPermissionNow = 0;

	public static void upload(Context ctx) {
		// Network types other than these four are ignored without logging.
		String netType = NetworkCollector.getNetworkType(ctx);
		if ("NONE".equals(netType)
				|| "UNKNOWN".equals(netType)) {
			BLog.i("upload fail, netType is " + netType);
		} else if ("MOBILE".equals(netType)
				|| "WIFI".equals(netType)) {
			doUpload(ctx);
			BLog.i("crash to upload completed");
		}
	}

	@SuppressWarnings("unchecked")
	private static void doUpload(Context ctx) {
		Map<String, ?> files = RecordStorage
				.getStoragedRecordFiles(ctx);
		List<String> listCrash = (List<String>) files.get("crashFiles");
		// The map must hold a list under "crashFiles"; an empty list returns at once.
		if (listCrash.isEmpty() || listCrash.size() <= 0) {
			return;
		}
		for (String fileName : listCrash) {
			byte[] source = RecordStorage.readRecordFile(ctx, fileName);
			// Files under 100 bytes are deleted unsent: a 99-byte file is dropped, and a 100-byte
			// file is posted.
			if (source.length < 100) {
				RecordStorage.deleteRecordFile(ctx, fileName);
			}else{
				final boolean ok = HttpSender.sendCrashRecord(source);
				BLog.i("send the "+fileName+" to the server ,result is "+ok);
				// A file whose send fails stays on disk, so it is tried again on the next upload.
				if (ok) {
					RecordStorage.deleteRecordFile(ctx, fileName);
				}
			}
		}
	}
}
