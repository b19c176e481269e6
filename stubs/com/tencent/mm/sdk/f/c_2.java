// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): makes the API; it answers as when WeChat is not installed: not installed, no API support, and
// every request and answer refused (unpaid, nothing shared). Registering the app id only records it.
package com.tencent.mm.sdk.f;

import android.content.Context;
import android.content.Intent;

public class c_2 {
    public static a_2 a(Context context, final String appId, boolean checkSignature) {
        return new a_2() {
            private String registeredAppId;

            public boolean a() {
                return false;
            }

            public boolean b() {
                return false;
            }

            public boolean a(String id) {
                registeredAppId = id;
                return id != null;
            }

            public boolean a(Intent intent, b_2 handler) {
                return false;
            }

            public boolean a(com.tencent.mm.sdk.d.a_2 req) {
                return false;
            }
        };
    }
}
