/*
 * Dismisses the dialog it was built with on any click; PublishFragment wires it to the job
 * dialog's cancel button.
 */
package com.oblalor.android.dingdong.workbench;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
