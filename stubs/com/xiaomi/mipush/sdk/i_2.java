// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): a pushed message: c() its content, g() its pass-through flag (0: pass-through, handled by the app).
package com.xiaomi.mipush.sdk;

public class i_2 {
    String content;
    int passThrough;

    public String c() {
        return content;
    }

    public int g() {
        return passThrough;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, passThrough={" + passThrough + "}";
    }
}
