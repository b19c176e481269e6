// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the short names of MiPushClient's calls: a registers, b sets an alias, c unsets it, e clears the
// push notifications the service has shown (it shows none here).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b_2 {
    public static void a(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static void b(Context context, String alias, String category) {
        MiPushClient.setAlias(context, alias, category);
    }

    public static void c(Context context, String alias, String category) {
        MiPushClient.unsetAlias(context, alias, category);
    }

    public static void e(Context context) {
    }
}
