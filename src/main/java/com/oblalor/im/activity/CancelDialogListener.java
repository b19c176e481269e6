/*
 * Click handler that records event 12009 through CreateUserInfoActivity.recordEvent with the
 * single argument "2", then dismisses the dialog passed to its constructor.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final CreateUserInfoActivity activity;
    final Dialog dialog;

    CancelDialogListener(CreateUserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CreateUserInfoActivity.recordEvent(12009, new String[] {
            "2"
        });
        dialog.dismiss();
    }
}
