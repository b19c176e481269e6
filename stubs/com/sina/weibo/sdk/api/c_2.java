// Stand-in for the Weibo SDK (share, not served here): a share answer; b is its code (0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api;

public class c_2 {
    public int b;
}
