/*
 * Reports the outcome of a blacklist request back to ImAccountLogic. The body is parsed into a
 * status, an outcome code and any error reason are written into the originating intent, and the
 * logic's listeners are notified with that intent.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.network.ResponseParser.ResponseStatus;

import java.io.InputStream;

final class PullBlackResponseHandler implements HttpListener {
    final ImAccountLogic logic;
    final Intent intent;

    PullBlackResponseHandler(final ImAccountLogic logic, final Intent i) {
        this.logic = logic;
        this.intent = i;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        // Code 0 means server success, and code 1 carries the server's error message. Code 2
        // carries the transport message when errorCode is non-zero.
        if (request.errorCode == 0) {
            final ResponseStatus status = ResponseParser.parse((InputStream) request.body);
            // When the parser returns null, no code is written, yet listeners still receive the
            // intent.
            if (status != null) {
                if (status.isSuccess()) {
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                } else {
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
                    intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", status.errorMsg);
                }
            }
        } else {
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
        }
        logic.notifyListeners(intent);
    }
}
