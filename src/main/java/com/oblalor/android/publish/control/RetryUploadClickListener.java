package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

/**
 * Retry button of the failed-upload dialog: uploads the failed photos again and records the
 * choice.
 */
final class RetryUploadClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    RetryUploadClickListener(PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (ImageUploader.UploadItem item : this.activity.getImageItems()) {
            // 0 marks a failed upload (see PubGridView)
            if (item.index == 0) {
                // Each failed photo is retried by its label.
                this.activity.uploadHelper.retryUpload(item.label);
            }
        }
        // Logged once per tap, however many photos were retried, even none.
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "重新上传");
    }
}
