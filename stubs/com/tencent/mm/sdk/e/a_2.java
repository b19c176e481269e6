// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): a pay request (app id, partner id, prepay id, nonce, timestamp, package, sign, extra data).
package com.tencent.mm.sdk.e;

public class a_2 extends com.tencent.mm.sdk.d.a_2 {
    public String c, d, e, f, g, h, i, j;
}
