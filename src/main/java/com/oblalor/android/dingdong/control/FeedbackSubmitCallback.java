/*
 * Handles the reply to a feedback submission for FeedbackNewActivity, and both callbacks skip all
 * work once the activity is finishing. onRawResponse dismisses the progress dialog. It turns a
 * non-zero error code into a retry/exit dialog or a plain error dialog. Otherwise it reads the
 * body as text to choose between a success toast followed by finish and a too-frequent toast.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.DataCore;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

final class FeedbackSubmitCallback extends RequestHandler {

    // todo 去掉默认引用
    final FeedbackNewActivity activity;

    FeedbackSubmitCallback(final FeedbackNewActivity feedbackNewActivity) {
        super();
        this.activity = feedbackNewActivity;
    }

    /**
     * 网络请求完成后回调
     */
    @Override
    public final void onHttpComplete(final NetRequest result) {
        if (!activity.isFinishing()) {
            super.onHttpComplete(result);
        }
    }

    /**
     * 获得数据
     */
    @Override
    public final void onRawResponse(final NetRequest result) {
        if (!activity.isFinishing()) {
            if (activity.progressDialog4 != null) {
                activity.progressDialog4.dismiss();
            }
            // The code is stored in rawStatus before branching; codes 1 and 3 get the retry
            // dialog, and any other non-zero code, for example 2, gets only an error message.
            if (result.errorCode != 0) {
                activity.rawStatus = result.errorCode;
                if (activity.rawStatus == 1
                        || activity.rawStatus == 3) {
                    activity.showTwoButtonDialog("联网失败",
                            activity.getResources().getString(R.string.networknoresponse),
                            new FeedbackRetryClickListener(this),
                            new FeedbackExitClickListener(this));
                } else {
                    activity.showMessageDialog(activity.getResources().getString(
                            R.string.networkerror));
                }
                return;
            }
            // Reached only with error code 0; the body is cast to an InputStream and read fully as
            // a string.
            String responseString = StreamUtils.readToString((InputStream) result.body);
            // 发送成功
            if (responseString != null && "true".equalsIgnoreCase(responseString)) {
                DataCore.showToast(activity.getApplicationContext(), "反馈提交成功！");
                AppUtils.onEventFlagJ("tool_feedback");
                activity.finish();
            } else {
                DataCore.showToast(activity.getApplicationContext(), "反馈太频繁，请稍候再提交！");
            }
        }
    }
}
