// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): a request sent to WeChat.
package com.tencent.mm.sdk.d;

public abstract class a_2 {
    public String a;
    public String b;
}
