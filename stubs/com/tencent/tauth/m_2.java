// Stand-in for the QQ SDK (com.tencent.tauth, sign-in, not served here): asking QQ for the account of
// an access token fails as when QQ is not installed.
package com.tencent.tauth;

public class m_2 {
    public interface Callback {
        void onSuccess(Object result);

        void onFail(int code, String message);
    }

    public static void a(String accessToken, Callback callback) {
        if (callback != null) {
            callback.onFail(-1, "QQ not installed");
        }
    }
}
