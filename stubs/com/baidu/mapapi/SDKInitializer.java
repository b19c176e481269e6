// Stand-in for the Baidu map SDK (a renderer, not served here): initialising it only records that it ran.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
