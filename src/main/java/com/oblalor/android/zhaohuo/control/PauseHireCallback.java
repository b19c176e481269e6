/*
 * Handles the server reply to a request that pauses or resumes hiring. A reply succeeds only when
 * the request had no transport error, the body is a stream, and its JSON has errCode 0. On success
 * the callback flips the activity's isPaused flag and updates the footer icon, the status text, a
 * toast and an analytics event to match. On any other result it shows a connection-failure toast
 * and leaves the state alone.
 */
package com.oblalor.android.zhaohuo.control;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class PauseHireCallback extends RequestHandler {
    final ZhaoHuoDetailActivity detailActivity;

    PauseHireCallback(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest netRequest) {
        // The activity's views may already be going away, so a reply that arrives late is dropped.
        if (detailActivity.isFinishing()) {
            return;
        }

        boolean success = false;
        if (netRequest.errorCode == 0 && (netRequest.body instanceof InputStream)) {
            try {
                // If the stream cannot be read, the JSON is malformed or errCode is missing, the
                // exception is caught and success stays false, so the failure toast shows.
                JSONObject json = new JSONObject(StreamUtils.readString((InputStream) netRequest.body));
                if (json.getInt("errCode") == 0) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Toggle the hiring state only after the server confirmed the change
        if (success) {
            // The current value of isPaused decides the direction. When it is true, the branch
            // sets it to false and shows the recover-hire icon; when it is false, it sets it to
            // true and shows the pause-hire icon.
            if (detailActivity.isPaused) {
                detailActivity.isPaused = false;
                detailActivity.pauseImage
                        .setBackgroundDrawable(detailActivity
                                .getResources().getDrawable(
                                        R.drawable.detail_footer_rocover_hire));
                detailActivity.showToast("招聘已暂停，求职者将看不到您的招聘广告");
                detailActivity.statusText.setText("暂停招聘");
                // Each branch logs its own "type" value under the same micro_jobstautes event.
                AppUtils.onEventWithParam("micro_jobstautes", "type", "恢复招聘");
            } else {
                detailActivity.isPaused = true;
                detailActivity.pauseImage
                        .setBackgroundDrawable(detailActivity
                                .getResources().getDrawable(
                                        R.drawable.detail_footer_pause_hire));
                detailActivity.showToast("招聘已恢复，求职者可以看到您的招聘广告");
                detailActivity.statusText.setText("正在招聘");
                AppUtils.onEventWithParam("micro_jobstautes", "type", "暂停招聘");
            }
        } else {
            detailActivity.showToast("网络连接失败，请稍后再试");
        }
    }
}
