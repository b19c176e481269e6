// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the short name of Logger.setLogger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class a_2 {
    public static void a(Context context, com.xiaomi.a.a.b.a_2 appLogger) {
        Logger.setLogger(context, appLogger);
    }
}
