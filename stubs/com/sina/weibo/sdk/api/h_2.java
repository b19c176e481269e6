// Stand-in for the Weibo SDK (share, not served here): a share request: a its transaction, b its message.
package com.sina.weibo.sdk.api;

public class h_2 {
    public String a;
    public k_2 b;
}
