/*
 * Applies the outcome of a public/private change on the post content screen; state is the value
 * that was requested.
 */
package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to making the resume public (1) or private (2): the button shows the new state and the
 * member centre is told to reload; the button can be pressed again either way.
 */
final class SubmitCallback extends RequestHandler {

    final MemberCenterPostContentActivity activity;
    final int state;

    SubmitCallback(MemberCenterPostContentActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        activity.dismissProgressDialog();
        // The button is re-enabled before parsing, so every outcome, failure included, leaves it
        // usable.
        activity.onOffButton.setClickable(true);
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.getInt("status") == 0) {
                // resumeStatus changes only on status 0; on failure it keeps the old value.
                activity.resumeStatus = state;
                activity.onOffText.setText(state == 1 ? "已公开" : "已保密");
                // The result is set but the screen stays open; the caller sees RESULT_OK when the
                // screen later finishes.
                activity.setResult(MemberCenterPostContentActivity.RESULT_OK);
            } else {
                activity.showToast(json.optString("errDetail"));
            }
        } catch (Exception e) {
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
        }
    }
}
