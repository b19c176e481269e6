/*
 * Handles the HTTP result of a feedback submission for FeedbackNewActivity. onRawResponse
 * dismisses the progress dialog and then branches. A nonzero errorCode opens a retry-or-finish
 * dialog for codes 1 and 3 and a plain error message for any other code. A zero code reads the
 * body as text and accepts only "true". Neither callback does anything once the activity is
 * finishing.
 */
package com.oblalor.android.control;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;

import java.io.InputStream;

final class FeedbackNewHttpCallback extends RequestHandler {
    final FeedbackNewActivity activity;

    FeedbackNewHttpCallback(FeedbackNewActivity activity) {
        this.activity = activity;
    }

    @Override // com.oblalor.android.lib.http.RequestHandler
    public void onHttpComplete(NetRequest netRequest) {
        // A finishing activity gets none of the superclass's completion handling.
        if (!this.activity.isFinishing()) {
            super.onHttpComplete(netRequest);
        }
    }

    @Override // com.oblalor.android.lib.http.RequestHandler
    public void onRawResponse(NetRequest netRequest) {
        if (!this.activity.isFinishing()) {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
            if (netRequest.errorCode != 0) {
                // The error code is stored on the activity as feedbackType before branching.
                this.activity.feedbackType = netRequest.errorCode;
                // Codes 1 and 3 offer a retry, which FeedbackNewRetryClickListener handles by
                // resubmitting, and a finish button. Code 2, for example, only shows the
                // networkerror message and leaves the screen open.
                if (this.activity.feedbackType == 1 || this.activity.feedbackType == 3) {
                    this.activity.showTwoButtonDialog("联网失败", this.activity.getResources().getString(R.string.networknoresponse), new FeedbackNewRetryClickListener(this), new FeedbackNewFinishClickListener(this));
                    return;
                } else {
                    this.activity.showMessageDialog(this.activity.getResources().getString(R.string.networkerror));
                    return;
                }
            }
            // On the success path, body must be an InputStream, or the cast throws.
            InputStream input = (InputStream) netRequest.body;
            String result = StreamUtils.readString(input);
            // The comparison ignores case, so "TRUE" also counts as success. A null read or any
            // other text, such as "false", shows the too-frequent toast and keeps the activity
            // open.
            if (result == null || !result.equalsIgnoreCase("true")) {
                DataCore.showToast(this.activity.getApplicationContext(), "反馈太频繁，请稍候再提交！");
                return;
            }
            DataCore.showToast(this.activity.getApplicationContext(), "反馈提交成功！");
            // Only a successful submission logs the event and closes the screen.
            AppUtils.onEventFlagJ("tool_feedback");
            this.activity.finish();
        }
    }
}
