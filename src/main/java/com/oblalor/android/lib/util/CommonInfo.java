package com.oblalor.android.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 客户端的公共信息。
 */
public final class CommonInfo {

    private CommonInfo() {
    }

    /** 每天第一次调用时为 true（缓存的数据需要重新请求），当天再调用为 false */
    public static boolean shouldUpdate(Context context) {
        // The key is the device's local date, so the first call after local midnight returns true
        // again.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = context.getSharedPreferences("common_info", Context.MODE_PRIVATE);
        if (today.equals(prefs.getString("last_update_day", null))) {
            return false;
        }
        // The day is saved before true is returned, so later calls on the same day get false.
        prefs.edit().putString("last_update_day", today).commit();
        return true;
    }
}
