/*
 * Builds one statistics record describing the device, the app and the current page, and stores it
 * through RecordStorage. It then reads the temp statistics file back and posts it with HttpSender.
 * BackendThread calls sync on its own thread for TAG_SYNC and TAG_ALL.
 */
package com.oblalor.gatsdk.backend;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.collector.ActivityCollector;
import com.oblalor.gatsdk.collector.ChannelCollector;
import com.oblalor.gatsdk.collector.DeviceCollector;
import com.oblalor.gatsdk.collector.LocaleCollector;
import com.oblalor.gatsdk.collector.PackageCollector;
import com.oblalor.gatsdk.record.RecordStorage;
import com.oblalor.gatsdk.sender.HttpSender;
import com.oblalor.gatsdk.util.BLog;
import com.oblalor.gatsdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SyncStrategy {

	private static long lastSyncTime = 0;

	private static Map<String, Object> mMapSign;

	public static void sync(Context ctx) {

		// The map is rebuilt on every call, and each record gets a fresh random syncid, so
		// repeated syncs produce distinct records.
		mMapSign = new HashMap<String, Object>();
		mMapSign.put("syncid", UUID.randomUUID().toString());

		Log.v("testing", "ACTIVE COUNT.....");
		mMapSign.put("deviceId", DeviceCollector.getDeviceID(ctx));
		mMapSign.put("date", System.currentTimeMillis());
		mMapSign.put("sdkVN", GatSDKConfig.VERSION);
		
		mMapSign.put("appKey", GatSDKConfig.APP_KEY);
		mMapSign.put("appState", GatSDKConfig.APP_STATE);
		BLog.i("active  appState="+GatSDKConfig.APP_STATE);
		
		mMapSign.put("brand", Build.BRAND);
		mMapSign.put("osVN", Build.VERSION.RELEASE);

		mMapSign.put("locale", LocaleCollector.getLanguageAndCountry());
		mMapSign.put("model", Build.MODEL);
		mMapSign.put("osVc", CommonUtil.getAPILevel());
		mMapSign.put("pkgName", PackageCollector.getPkgName());
		mMapSign.put("curPage", ActivityCollector.getCurPage());
		mMapSign.put("appVn", PackageCollector.getVN());
		mMapSign.put("openNum", ActivityCollector.getOpenNum());
		mMapSign.put("channel", ChannelCollector.getChannel(ctx));
		try {
			String statis = RecordStorage.mapRecord2JSON(mMapSign);
			RecordStorage.storeStatisRecord(ctx, statis);
			// The bytes sent are read back from the file gat_statis_temp, not taken from the
			// statis string.
			byte[] source = RecordStorage.readSyncRecordFile(ctx,
					"gat_statis_temp");
			// A failed send is not retried here; only success is logged.
			if (HttpSender.sendSyncRecord(source)) {
				BLog.i("sync success.");
			}
			try {
				// This 3-second pause runs on the background thread, and an interrupt from
				// interruptRun ends it early with only a printed stack trace.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
