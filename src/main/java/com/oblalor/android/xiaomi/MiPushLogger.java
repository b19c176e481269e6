/*
 * Routes the two logging calls it receives to the app Logger under the tag MiPushSDK: calls with a
 * throwable go to error details, plain messages to info.
 */
package com.oblalor.android.xiaomi;

import com.oblalor.android.lib.util.Logger;

/**
 * 小米push。注册。log
 */
final class MiPushLogger implements com.xiaomi.a.a.b.a_2 {
    @Override
    public final void a(String content, Throwable t) {
        Logger.logErrorDetail("MiPushSDK", content, t);
    }

    @Override
    public final void a(String content) {
        Logger.info("MiPushSDK", content);
    }
}
