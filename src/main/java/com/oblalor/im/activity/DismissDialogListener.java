/*
 * Continue-editing button of the exit dialog. It records event 12009 with argument 2 and closes
 * only the dialog, leaving the activity open.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 继续编辑事件
 *
 */
final class DismissDialogListener implements View.OnClickListener {

    final CreateUserInfoStep1Activity activity;

    final Dialog dialog;

    DismissDialogListener(CreateUserInfoStep1Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CreateUserInfoStep1Activity.recordEvent(12009, new String[]{"2"});
        dialog.dismiss();
    }
}
