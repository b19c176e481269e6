/*
 * Builds a crash record as a flat map from string keys to values. createRecord gathers app,
 * device, system and activity data from the collector classes and SDK settings, and
 * createCrashRecord adds the exception type, lines, stack trace and log text on top. Both methods
 * are static and keep no state, and the map is later turned into JSON by
 * RecordStorage.mapRecord2JSON, which keeps only String, Integer, Long and Float values. A failing
 * step ends filling early instead of throwing, so callers get a map that may be partial.
 */
package com.oblalor.gatsdk.crash;

import android.content.Context;
import android.util.Log;

import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.collector.ActivityCollector;
import com.oblalor.gatsdk.collector.CPUCollector;
import com.oblalor.gatsdk.collector.ChannelCollector;
import com.oblalor.gatsdk.collector.ConfigurationCollector;
import com.oblalor.gatsdk.collector.DeviceCollector;
import com.oblalor.gatsdk.collector.LocaleCollector;
import com.oblalor.gatsdk.collector.LogcatCollector;
import com.oblalor.gatsdk.collector.MemoryCollector;
import com.oblalor.gatsdk.collector.NetworkCollector;
import com.oblalor.gatsdk.collector.PackageCollector;
import com.oblalor.gatsdk.collector.ProcessCollector;
import com.oblalor.gatsdk.collector.StorageCollector;
import com.oblalor.gatsdk.collector.ThreadCollector;
import com.oblalor.gatsdk.collector.UserCollector;
import com.oblalor.gatsdk.util.BLog;
import com.oblalor.gatsdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 转化各种new Throwable()
 * 
 */
public class CrashRecordFactory {

    /**
     * create crash record
     */
    public static Map<String, Object> createCrashRecord(Context context, Thread thread, Throwable ex) {

        Map<String, Object> mapRecords = new HashMap<String, Object>();
        Map<String, Object> mapAllInfo = createRecord(context);
        // Any exception from here on is swallowed: keys set before it stay and later ones are
        // missing, e.g. a null ex fails at the first put and the base record comes back with no
        // error fields.
        try {

            mapAllInfo.put("errorType", ex.getClass().getName());
            mapAllInfo.put("errorLine", CommonUtil.getErrorLine(ex));
            mapAllInfo.put("errorOriLine", CommonUtil.getErrorOriginalLine(ex));
            mapAllInfo.put("errorTrace", CommonUtil.getTraceInfo(ex));
            if (GatSDKConfig.COLLECT_LOGCAT) {
                // Logcat is read again here under errorLog, besides the logcat key that
                // createRecord already set.
                mapAllInfo.put("errorLog", LogcatCollector.getLogcat());
            } else {
                mapAllInfo.put("errorLog", "N/A");
            }
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
        return mapAllInfo;
    }

    /**
     * create record All Information
     */
    public static Map<String, Object> createRecord(Context context) {

        Map<String, Object> mapAllInfo = new HashMap<String, Object>();

        // One try covers every step: the first RuntimeException is logged, all remaining keys are
        // skipped and the map is returned as filled so far.
        try {

            if (GatSDKConfig.COLLECT_SCREENSHOT) {
                byte[] screen = ActivityCollector.getScreenshot();
                // Integer division rounds down, so a 150000-byte screenshot logs as 146kb.
                BLog.i("screenShot length is :" + (screen.length / 1024) + "kb");
                // Stored as raw bytes; mapRecord2JSON turns this value into Base64 text.
                mapAllInfo.put("screenShot", screen);
            } else {
                BLog.i("screenShot length is : null ");
                // An empty array keeps the key present, with the same type, when screenshots are
                // off.
                mapAllInfo.put("screenShot", new byte[0]);
            }

            // A random UUID gives each record its own id.
            mapAllInfo.put("crashId", UUID.randomUUID().toString());

            mapAllInfo.put("uid", UserCollector.getUserId());
            String devdeviceidice = DeviceCollector.getDeviceID(context);
            Log.v("testing", ".....deviceid = " + devdeviceidice);
            mapAllInfo.put("deviceId", devdeviceidice);

            mapAllInfo.put("sdkVn", "1.0.3");
            mapAllInfo.put("appKey", GatSDKConfig.APP_KEY);
            mapAllInfo.put("appState", GatSDKConfig.APP_STATE);
            // Device clock in milliseconds, stored as a Long.
            mapAllInfo.put("phoneTime", System.currentTimeMillis());
            mapAllInfo.put("model", android.os.Build.MODEL);
            mapAllInfo.put("brand", android.os.Build.BRAND);
            mapAllInfo.put("os", "Android");
            mapAllInfo.put("osVn", android.os.Build.VERSION.RELEASE);
            mapAllInfo.put("osVc", CommonUtil.getAPILevel());
            mapAllInfo.put("screenSize", DeviceCollector.getDeviceScreenSize(context));
            mapAllInfo.put("locale", LocaleCollector.getLanguageAndCountry());
            mapAllInfo.put("deviceInfo", DeviceCollector.getDeviceFeatures(context));
            mapAllInfo.put("channel", ChannelCollector.getChannel(context));

            String test = ChannelCollector.getPkgTag(context);
            mapAllInfo.put("pkgTag", test);
            Log.v("testing", "crash pkgTag=" + test);

            // Network keys are set only when the app holds this permission; otherwise they are
            // absent rather than N/A.
            if (CommonUtil.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                mapAllInfo.put("netType", NetworkCollector.getNetworkType(context));
                mapAllInfo.put("netInfo", NetworkCollector.getNetworkInfo(context));
            }

            mapAllInfo.put("cpuStat", CPUCollector.getCPUStat());
            mapAllInfo.put("myAppCpuStat", CPUCollector.getMyAppCPUStat());

            mapAllInfo.put("sysMemInfo", MemoryCollector.getSysMemInfo());
            mapAllInfo.put("memInfo", MemoryCollector.getMemInfo());

            // 获取系统当前运行中的进程情况
            mapAllInfo.put("processInfo", ProcessCollector.getAllProcessInfo());
            mapAllInfo.put("threadStacks", ThreadCollector.getAllThreadStacks());

            mapAllInfo.put("interStorage", StorageCollector.getInternalStorageInfo());

            String appLabel = PackageCollector.getAppLabel();
            if (appLabel != null) {
                mapAllInfo.put("appLabel", appLabel);
            } else {
                mapAllInfo.put("appLabel", "N/A");
            }

            String pkgName = PackageCollector.getPkgName();
            // Falls back in order: the collector value, then APP_PKG unless it is null or N/A,
            // then a fixed name when the label contains the text in the condition, else N/A; e.g.
            // a null collector value, a null APP_PKG and a null label (stored as N/A above) give
            // N/A.
            if (pkgName != null) {
                mapAllInfo.put("pkgName", pkgName);
            } else if (GatSDKConfig.APP_PKG != null && !GatSDKConfig.APP_PKG.equals("N/A")) {
                mapAllInfo.put("pkgName", GatSDKConfig.APP_PKG);
            } else if (appLabel != null && appLabel.contains("示例应用")) {
                mapAllInfo.put("pkgName", "com.example.android");
            } else {
                mapAllInfo.put("pkgName", "N/A");
            }

            mapAllInfo.put("appVn", PackageCollector.getVN());
            mapAllInfo.put("appVc", PackageCollector.getVC());

            mapAllInfo.put("curPage", ActivityCollector.getCurPage());
            mapAllInfo.put("startupTime", ActivityCollector.getStartupTime());
            mapAllInfo.put("pageHistory", ActivityCollector.getPageHistory());

            // Follows the same logcat flag as createCrashRecord, so with it off both keys hold
            // N/A.
            if (GatSDKConfig.COLLECT_LOGCAT) {
                mapAllInfo.put("logcat", LogcatCollector.getLogcat());
            } else {
                mapAllInfo.put("logcat", "N/A");
            }

            mapAllInfo.put("appCurConfig", ConfigurationCollector.getConfigInfo(context));

            // 系统设置
            mapAllInfo.put("systemSetting", ConfigurationCollector.getSystemSetting(context));
        } catch (RuntimeException e) {
            BLog.e("createRecord fail.", e);
        }

        return mapAllInfo;
    }
}
