// Stand-in for the Weibo SDK (share, not served here): makes the share API; it answers as when Weibo is not installed: not installed, no API support,
// and every request and answer refused.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.d_2;
import com.sina.weibo.sdk.api.f_2;
import com.sina.weibo.sdk.api.h_2;

public class a_2 {
    public static d_2 a(Context context, final String appKey) {
        return new d_2() {
            public boolean a() {
                return false;
            }

            public boolean b() {
                return false;
            }

            public boolean a(Intent intent, f_2.a_2 handler) {
                return false;
            }

            public boolean a(Activity activity, h_2 request) {
                return false;
            }
        };
    }
}
