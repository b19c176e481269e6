/*
 * Reads the delete reply as JSON and reacts on the post content screen; only status 0 counts as
 * success.
 */
package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to deleting the shown post: on success the screen closes with RESULT_OK (the member
 * centre then reloads), else the server's reason or the network error text is shown.
 */
final class ContentDeleteCallback extends RequestHandler {

    final MemberCenterPostContentActivity activity;

    ContentDeleteCallback(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        activity.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // getInt throws when status is missing or is not a number, which shows the network
            // error text, the same as an unreadable body.
            if (json.getInt("status") == 0) {
                activity.showToast("删帖成功");
                activity.setResult(MemberCenterPostContentActivity.RESULT_OK);
                activity.finish();
                // Returning here keeps the error toast below from following the success toast.
                return;
            }
            // errDetail becomes an empty string when absent, so this toast may be blank.
            activity.showToast(json.optString("errDetail"));
        } catch (Exception e) {
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
        }
    }
}
