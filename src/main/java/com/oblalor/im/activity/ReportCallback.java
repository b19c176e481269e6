/*
 * Finishes a group report: the progress dialog is closed, then on code 0 the user is thanked and
 * the report page closes. Otherwise a network error for -1 or the returned data_message is shown
 * and the page stays open.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 举报群组的结果回调
 */
final class ReportCallback implements ActionHandler {
    final ReportSubmitClickListener listener;

    ReportCallback(ReportSubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        listener.activity.dismissProgressDialog();
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            listener.activity.showToast("感谢您的举报，我们将尽快处理！");
            listener.activity.finish();
        } else if (code == -1) {
            listener.activity.showToast("网络错误，请重试");
        } else {
            listener.activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
