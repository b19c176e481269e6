/*
 * Dialog button handler that confirms a pending publish by calling onConfirm(true) on the
 * PublishConfirmCallback. It then logs a "duotu_waiting_upload" event whose parameter records the
 * confirm-publish choice.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

final class ConfirmPublishClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;
    /**
     * Receives the confirmation; it is set once at construction.
     */
    final PubBaseTemplateActivity.PublishConfirmCallback uploadTask;

    ConfirmPublishClickListener(PubBaseTemplateActivity pubBaseTemplateActivity, PubBaseTemplateActivity.PublishConfirmCallback publishConfirmCallback) {
        this.activity = pubBaseTemplateActivity;
        this.uploadTask = publishConfirmCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.uploadTask.onConfirm(true);
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "确认发布");
    }
}
