/*
 * Holds the activity and dialog it acts on; recordEvent is static, so only the dismiss and finish
 * steps touch them.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of the exit dialog: records choice "1", closes the dialog and leaves the screen.
 */
final class CreateUserInfoExitConfirmListener implements View.OnClickListener {
    final CreateUserInfoActivity activity;
    final Dialog dialog;

    CreateUserInfoExitConfirmListener(CreateUserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CreateUserInfoActivity.recordEvent(12009, new String[] {
            "1"
        });
        // The dialog is dismissed before finish so it does not stay attached to a closing
        // activity's window.
        dialog.dismiss();
        activity.finish();
    }
}
