// Stand-in for the Weibo SDK (share, not served here): a share message holding a web page.
package com.sina.weibo.sdk.api;

public class k_2 {
    public WebpageObject a;
}
