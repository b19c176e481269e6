/*
 * Dialog button handler that confirms a pending publish through onConfirm(true) on the given
 * PublishConfirmCallback. It then records a "duotu_waiting_upload" analytics event marking the
 * confirm-publish choice.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

final class ConfirmPublishDialogListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;
    /**
     * Set once at construction and used for every click.
     */
    final PubBaseTemplateActivity.PublishConfirmCallback uploadTask;

    ConfirmPublishDialogListener(PubBaseTemplateActivity pubBaseTemplateActivity, PubBaseTemplateActivity.PublishConfirmCallback publishConfirmCallback) {
        this.activity = pubBaseTemplateActivity;
        this.uploadTask = publishConfirmCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.uploadTask.onConfirm(true);
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "确认发布");
    }
}
