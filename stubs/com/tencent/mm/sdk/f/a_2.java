// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): the API: a() supports the API, b() is installed, a(appId) registers, a(intent, handler) hands
// on an answer, a(req) sends a request.
package com.tencent.mm.sdk.f;

import android.content.Intent;

public interface a_2 {
    boolean a();

    boolean b();

    boolean a(String appId);

    boolean a(Intent intent, b_2 handler);

    boolean a(com.tencent.mm.sdk.d.a_2 req);
}
