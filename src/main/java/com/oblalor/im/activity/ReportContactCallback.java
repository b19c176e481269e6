/*
 * Finishes a contact report: the progress dialog is closed, a toast is shown and, on code 0, the
 * report page closes. Failures show a network error for -1 or the returned data_message and leave
 * the page open.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 举报联系人的结果回调
 */
final class ReportContactCallback implements ActionHandler {
    final ReportSubmitClickListener listener;
    /**
     * Only the value 1 selects the reported-and-blocked text; any other value gets the plain
     * thanks.
     */
    final int pullBlack;

    ReportContactCallback(ReportSubmitClickListener listener, int pullBlack) {
        this.listener = listener;
        this.pullBlack = pullBlack;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        listener.activity.dismissProgressDialog();
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            if (pullBlack == 1) {
                listener.activity.showToast("举报并拉黑好友成功！");
            } else {
                listener.activity.showToast("感谢您的举报，我们将尽快处理！");
            }
            listener.activity.finish();
        } else if (code == -1) {
            listener.activity.showToast("网络错误，请重试");
        } else {
            listener.activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
