/*
 * Dialog button handler that only logs the "duotu_waiting_upload" event with the wait-for-upload
 * choice; it changes no publish state.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

final class WaitUploadDialogListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    WaitUploadDialogListener(PubBaseTemplateActivity pubBaseTemplateActivity) {
        this.activity = pubBaseTemplateActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "等待上传");
    }
}
