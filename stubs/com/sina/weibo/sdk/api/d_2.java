// Stand-in for the Weibo SDK (share, not served here): the share API: a() registers/is installed, b() supports the API, a(intent, handler) hands on an
// answer, a(activity, request) sends a share.
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface d_2 {
    boolean a();

    boolean b();

    boolean a(Intent intent, f_2.a_2 handler);

    boolean a(Activity activity, h_2 request);
}
