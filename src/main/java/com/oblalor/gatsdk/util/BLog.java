/*
 * Thin wrappers over android.util.Log that all use LOG_TAG and do nothing while
 * GatSDKConfig.BlogEnable is false.
 */
package com.oblalor.gatsdk.util;

import android.content.Context;
import android.util.Log;

import com.oblalor.gatsdk.GatSDKConfig;

/**
 * sdk的日志工具类，丰富日志打印方法
 * 
 * 
 */

public class BLog {

    /**
     * Public and mutable; a new value applies to every later call.
     */
    public static String LOG_TAG = "GAT";
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static int i(String msg) {
        if (GatSDKConfig.BlogEnable) {
            return Log.i(LOG_TAG, msg);
        } else {
            // -1 marks a suppressed message; when enabled the Log call's own result is returned.
            return -1;
        }
    }

    public static int v(String msg) {
        if (GatSDKConfig.BlogEnable) {
            return Log.v(LOG_TAG, msg);
        } else {
            return -1;
        }
    }

    public static int e(String msg) {
        if (GatSDKConfig.BlogEnable) {
            return Log.e(LOG_TAG, msg);
        } else {
            return -1;
        }
    }

    public static int e(String msg, Throwable t) {
        if (GatSDKConfig.BlogEnable) {
            return Log.e(LOG_TAG, msg, t);
        } else {
            return -1;
        }
    }

}
