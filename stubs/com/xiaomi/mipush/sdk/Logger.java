// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): keeps the app's logger; the service logs what it does through it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.b.a_2;

public class Logger {
    static a_2 logger;

    public static void setLogger(Context context, a_2 appLogger) {
        logger = appLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.a(content);
        }
    }
}
