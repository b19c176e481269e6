// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, sign-in/share/pay, not served here): WeChat's answer: a is the error code, b the error text.
package com.tencent.mm.sdk.d;

public abstract class b_2 {
    public int a;
    public String b;

    public abstract int a();
}
