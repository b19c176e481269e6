/*
 * Copies the error code and message from a parsed send response into the pending message's body,
 * so a later failure path can store them. A null status, or a message without a body, is ignored.
 */
package com.oblalor.im;

import com.oblalor.im.network.ResponseParser;

final class AudioProgressListener implements ResponseParser.ResponseCallback {

    final SendResponseHandler handler;

    AudioProgressListener(SendResponseHandler sendResponseHandler) {
        this.handler = sendResponseHandler;
    }

    @Override
    public final void onResponse(ResponseParser.ResponseStatus status) {
        if (status != null && this.handler.chatMessage.msgBody != null) {
            this.handler.chatMessage.msgBody.errorCode    = status.errorCode;
            this.handler.chatMessage.msgBody.errorDetail  = status.errorMsg;
        }
    }
}
