/*
 * Dialog button handler for choosing to wait for pending uploads; it only logs an analytics event
 * with that choice and starts nothing else.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

final class WaitUploadClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    WaitUploadClickListener(PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.onEventWithParam(this.activity, "duotu_waiting_upload", "参数一", "等待上传");
    }
}
