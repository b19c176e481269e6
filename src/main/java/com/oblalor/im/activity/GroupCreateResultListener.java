/*
 * Handles a result Intent by first closing the progress dialog. On status code 0 it shows a
 * success toast through ToastUtil, sets result -1 (Activity.RESULT_OK) and finishes the activity.
 * Otherwise it shows the error reason.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.util.ToastUtil;

final class GroupCreateResultListener implements ActionHandler {
    final CreateUserInfoActivity activity;

    GroupCreateResultListener(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent intent, Object... args) {
        this.activity.dismissProgressDialog();
        // A missing status extra defaults to -1, so it is treated as a failure.
        if (intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 0) {
            ToastUtil.showToast("\u7FA4\u804A\u8D26\u6237\u521B\u5EFA\u6210\u529F");
            this.activity.setResult(-1);
            this.activity.finish();
            return;
        } else {
            String s = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
            // An empty or missing reason is replaced by a fixed fallback message.
            ToastUtil.showToast(ImageUrlBuilder.isEmpty(s) ? "\u7FA4\u804A\u8D26\u6237\u521B\u5EFA\u5931\u8D25" : s);
            return;
        }
    }
}
