/*
 * Confirm-exit button of the exit dialog. It records the same event 12009 with argument 1, which
 * tells it apart from continuing to edit, then dismisses the dialog and finishes the activity.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 确认退出事件
 *
 */
final class ExitConfirmListener implements View.OnClickListener {

    final CreateUserInfoStep1Activity activity;

    final Dialog dialog;

    ExitConfirmListener(CreateUserInfoStep1Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CreateUserInfoStep1Activity.recordEvent(12009, new String[]{"1"});
        dialog.dismiss();
        activity.finish();
    }
}
