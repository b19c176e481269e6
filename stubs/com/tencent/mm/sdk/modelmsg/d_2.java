// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): the share request: c the message, d the scene (friend or timeline).
package com.tencent.mm.sdk.modelmsg;

public class d_2 {
    public static class a_2 extends com.tencent.mm.sdk.d.a_2 {
        public WXMediaMessage c;
        public int d;
    }
}
