/*
 * Dialog button handler that confirms publishing while uploads are still pending. It tells the
 * submit callback to go on, then logs an analytics event recording that choice.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

final class ConfirmUploadClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;
    final PubBaseTemplateActivity.PublishConfirmCallback submitCallback;

    ConfirmUploadClickListener(PubBaseTemplateActivity activity,
                               PubBaseTemplateActivity.PublishConfirmCallback submitCallback) {
        this.activity = activity;
        this.submitCallback = submitCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes true so the callback proceeds; the event is logged only after the submit has
        // started.
        this.submitCallback.onConfirm(true);
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "确认发布");
    }
}
