// Stand-in for the Weibo SDK (share, not served here): the receiver of share answers.
package com.sina.weibo.sdk.api;

public class f_2 {
    public interface a_2 {
        void a(c_2 resp);
    }
}
