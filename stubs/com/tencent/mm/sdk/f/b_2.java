// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): receives WeChat's answers.
package com.tencent.mm.sdk.f;

public interface b_2 {
    void a(com.tencent.mm.sdk.d.b_2 resp);
}
