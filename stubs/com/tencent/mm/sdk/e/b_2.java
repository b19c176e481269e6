// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): a pay answer (type 5) with its extra data in g.
package com.tencent.mm.sdk.e;

public class b_2 extends com.tencent.mm.sdk.d.b_2 {
    public String g;

    @Override
    public int a() {
        return 5;
    }
}
