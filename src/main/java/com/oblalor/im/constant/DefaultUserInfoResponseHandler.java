/*
 * Completes the default IM user info request queued by ImAccountLogic. It parses the response body
 * into a profile, writes an outcome code into the originating intent, and hands the intent and the
 * profile to the logic's listeners.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.model.UserProfile;

import java.io.InputStream;

/**
 * 获取默认的群组Im账号信息回掉函数
 *
 */
final class DefaultUserInfoResponseHandler implements HttpListener {
    final ImAccountLogic logic;
    final Intent intent;

    DefaultUserInfoResponseHandler(final ImAccountLogic logic, final Intent i) {
        this.logic = logic;
        this.intent = i;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        UserProfile profile = null;
        // A transport success still yields code 1 when the parser returns no profile. Only a
        // non-zero errorCode produces code 2, together with the request's error message.
        if (request.errorCode == 0) {
            profile = ResponseParser.parseServiceResult((InputStream) request.body, new ProfileCallbackNoop(this));
            if (profile != null) {
                intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
            } else {
                intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
            }
        } else {
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
        }
        // profile stays null on both failure paths, so listeners have to read the status extra
        // before using it.
        logic.notifyListeners(intent, profile);
    }
}
