/*
 * Handles a result Intent like GroupCreateResultListener, but shows its toasts through the
 * activity's own showToast. It closes the progress dialog, then status code 0 (a missing extra
 * counts as -1) sets result -1 and finishes the activity. Any other code toasts the error reason.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.callback.ActionHandler;

final class ModifyResultListener implements ActionHandler {
    final CreateUserInfoActivity activity;

    ModifyResultListener(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent intent, Object... args) {
        this.activity.dismissProgressDialog();
        if (intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 0) {
            this.activity.showToast("\u4FEE\u6539\u6210\u529F");
            this.activity.setResult(-1);
            this.activity.finish();
            return;
        } else {
            String s = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
            if (ImageUrlBuilder.isEmpty(s)) {
                // An empty or missing reason is replaced by a fixed fallback message.
                s = "\u4FEE\u6539\u5931\u8D25";
            }
            this.activity.showToast(s);
            return;
        }
    }
}
