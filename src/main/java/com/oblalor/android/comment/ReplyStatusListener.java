/*
 * Handles the reply to a rating. errorOf reduces any reply to null or a message, and
 * CallStatusListener uses it too. onHttpComplete then updates the screen on the UI thread.
 */
package com.oblalor.android.comment;

import android.app.Activity;
import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/** The rating's reply: on success the screen closes with "success" set, else it shows why. */
final class ReplyStatusListener implements HttpListener {
    private final CalledCommentActivity activity;

    ReplyStatusListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    /** Null for {"status":0}; else the server's errDetail or a network message. */
    static String errorOf(NetRequest request) {
        try {
            // A non-zero errorCode or a body that is not a stream skips parsing and ends at the
            // network message below.
            if (request.errorCode == 0 && request.body instanceof InputStream) {
                JSONObject json = new JSONObject(StreamUtils.streamToString((InputStream) request.body));
                // A missing status reads as -1 and counts as an error; {"status":2} without
                // errDetail gives the default submit-failed text.
                return json.optInt("status", -1) == 0 ? null : json.optString("errDetail", "提交失败，请稍后重试");
            }
        } catch (Exception e) {
            // 解析失败按网络异常提示
        }
        return "网络异常，请稍后重试";
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        final String error = errorOf(request);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog and submit button are reset on both paths, undoing what
                // SubmitClickListener set before sending.
                activity.dismissProgressDialog();
                activity.submitBtn.setEnabled(true);
                if (error != null) {
                    activity.showToast(error);
                    return;
                }
                activity.showToast("评价成功，谢谢您的参与");
                // The caller gets RESULT_OK with a boolean extra "success" set to true.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("success", true));
                activity.finish();
            }
        });
    }
}
