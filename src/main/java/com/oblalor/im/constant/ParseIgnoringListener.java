/*
 * Status callback for UserInfoResponseHandler's parse that ignores every status, so success is
 * judged only by whether a profile came back.
 */
package com.oblalor.im.constant;

import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.network.ResponseParser.ResponseStatus;

final class ParseIgnoringListener implements ResponseParser.ResponseCallback {
    final UserInfoResponseHandler parentHandler;

    ParseIgnoringListener(final UserInfoResponseHandler handler) {
        this.parentHandler = handler;
    }

    @Override
    public final void onResponse(final ResponseStatus status) {
        // 状态回调不做任何处理
    }
}
