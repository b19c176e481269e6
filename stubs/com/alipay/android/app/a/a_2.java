// Stand-in for the old Alipay MSP SDK (a billing service, not served here): its error type; a() logs an error of the SDK.
package com.alipay.android.app.a;

import android.util.Log;

public class a_2 extends Exception {
    public static void a(Class<?> source, String message, Throwable t) {
        Log.w("msp", source.getSimpleName() + ": " + message, t);
    }
}
