package com.oblalor.android.control;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.oblalor.android.DataCore;

/**
 * The report screen's messages: 3 the request goes out (arg1 0 shows the progress, 1 hides it),
 * 1 the report was taken, 2 no answer (arg1 the error type), 4 refused (obj the server's text).
 */
final class ReportHandler extends Handler {
    final ReportActivity activity;

    ReportHandler(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the screen has started closing are dropped, so no dialog or
        // toast shows on a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // Start of the request: hide the keyboard and mark the report as submitting before the
        // progress shows, then stop.
        if (msg.what == 3 && msg.arg1 == 0) {
            ReportActivity.hideSoftInput(activity);
            ReportActivity.markSubmitting(activity, true);
            activity.progressDialog = ProgressDialog.show(activity, null, "正在提交举报…", true, false);
            return;
        }
        // Every other message, including 3 with arg1 1, ends the request: the progress goes and
        // submitting clears.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.submitting = false;
        switch (msg.what) {
            case 1:
                ReportActivity.sendFeedbackEvent(activity);
                DataCore.showToast(activity.context, "举报成功，感谢您的反馈");
                activity.finish();
                break;
            case 2:
                activity.errorType = msg.arg1;
                ReportActivity.showNetworkErrorDialog(activity);
                break;
            case 4:
                DataCore.showToast(activity.context, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
