/*
 * Static helpers that send analytics events to the MobclickAgent and coded stats to the
 * application's crash reporter, plus a check for mounted external storage. A single-parameter
 * event is wrapped in a one-entry map and passed to the map form, so both event paths end in the
 * same MobclickAgent.onEvent call.
 */
package com.oblalor.im.util;

import com.oblalor.android.GJApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class AnalyticsUtil {
    public static boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static void onEventWithParam(String eventId, String paramName, String paramValue) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(paramName, paramValue);
        onEventWithMap(eventId, params);
    }

    public static void onEventWithMap(String eventId, HashMap<String, String> params) {
        MobclickAgent.onEvent(GJApplication.getInstance(), eventId, params);
    }

    /**
     * Details are joined with commas, so ("a", "b", "c") is logged as "a,b,c" through
     * logCodeMessage. A null or empty array logs only the type code through logCode.
     */
    public static void recordStat(int type, String... details) {
        if (details != null && details.length > 0) {
            StringBuffer sb = new StringBuffer(details[0]);
            for (int i = 1; i < details.length; i++) {
                sb.append(",").append(details[i]);
            }
            GJApplication.getCrashReporter().logCodeMessage(type, sb.toString());
        } else {
            GJApplication.getCrashReporter().logCode(type);
        }
    }
}
