/*
 * Handles the finish-upload reply: dialog 57 is removed first. Status 0 shows a toast and closes
 * the screen; any other status shows errDetail. An unreadable reply shows the network text.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to finishing the upload: the computer's page now has the photos and the screen closes;
 * else the server's reason is shown.
 */
final class PhoneUploadFinishCallback extends RequestHandler {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadFinishCallback(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        // Removed before parsing, so the dialog goes away on every outcome.
        activity.removeDialog(57);
        try {
            // The body is cast without a check; a body that is not an InputStream throws
            // ClassCastException, caught below.
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.getInt("status") == 0) {
                activity.showToast("图片已传到电脑");
                activity.finish();
                return;
            }
            // A missing errDetail gives an empty toast text.
            activity.showToast(json.optString("errDetail"));
        } catch (Exception e) {
            activity.showToast("网络错误，请稍后重试");
        }
    }
}
