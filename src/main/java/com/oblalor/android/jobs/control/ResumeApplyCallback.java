/*
 * Reads the raw reply to a resume submission and parses the body as JSON, and only a status of 0
 * gives the success toast. Every other outcome, including a network error code, gives the failure
 * toast.
 */
package com.oblalor.android.jobs.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/** The reply to sending a resume to the job post ({"status": 0} when it was sent). */
final class ResumeApplyCallback extends RequestHandler {
    final JobsPostDetailActivity activity;

    ResumeApplyCallback(JobsPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        boolean sent = false;
        if (request.errorCode == 0 && request.body instanceof InputStream) {
            try {
                // A missing status reads as -1, and a body that fails to read or parse throws into
                // the empty catch. Both cases leave sent false.
                sent = new JSONObject(StreamUtils.readString((InputStream) request.body)).optInt("status", -1) == 0;
            } catch (Exception ignore) {
            }
        }
        // The outcome is computed even when the activity is finishing, but it is shown only while
        // the activity is still active.
        if (!activity.isFinishing()) {
            activity.showToast(sent ? "简历投递成功" : "投递失败");
        }
    }
}
