/*
 * Handles the reply to VisitorListLoader.requestVisitors. It reads the raw body as text and parses
 * it as JSON. When the status field is true, it passes the whole object to the loader's
 * parseVisitorResponse.
 */
package com.oblalor.android.dingdong.visitor2;

import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.data.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class VisitorListCallback extends RequestHandler<ResponseModel> {

    final VisitorListLoader loader;

    final MainActivity activity;

    VisitorListCallback(VisitorListLoader loader, MainActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest netRequest) {
        // Replies that arrive after the activity has started finishing are dropped.
        if (activity.isFinishing()) {
            return;
        }

        String content = StreamUtils.readStream((InputStream) netRequest.body);
        if (content == null || content.length() == 0) {
            return;
        }

        try {
            JSONObject dataObj = new JSONObject(content);
            // optBoolean gives false when status is missing or not a boolean, so such replies are
            // skipped; malformed JSON ends in the empty catch.
            boolean success = dataObj.optBoolean("status");
            if (success) {
                Logger.info("info", "data:" + dataObj);
                loader.parseVisitorResponse(dataObj);
            }
        } catch (Exception ex) {
        }
    }
}
