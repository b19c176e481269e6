/*
 * Button handler that reports one fixed analytics event through AppUtils, using the activity as
 * context.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

/**
 * Only logs the wait choice and leaves the pending upload untouched.
 */
final class WaitUploadLogListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    WaitUploadLogListener(PubBaseTemplateActivity pubBaseTemplateActivity) {
        this.activity = pubBaseTemplateActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Event name, parameter key and value are all literals; the dialog and button index are
        // ignored, so every button wired to this listener logs the same entry.
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "等待上传");
    }
}
