// Stand-in for the Weibo SDK (share, not served here): makes a unique identity for a shared object.
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class b_2 {
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
