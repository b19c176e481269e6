// Stand-in for the Weibo SDK (share, not served here): a request's info read from a bundle (a: its transaction).
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class g_2 {
    public String a;

    public g_2(Bundle bundle) {
        a = bundle.getString("_weibo_transaction");
    }
}
