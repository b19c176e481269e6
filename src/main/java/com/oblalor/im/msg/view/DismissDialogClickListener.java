/*
 * Dismisses the dialog it was built with, rather than looking one up on the owner the way
 * CloseDialogClickListener does.
 */
package com.oblalor.im.msg.view;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final AreaPickerBuilder owner;
    final Dialog dialog;

    DismissDialogClickListener(AreaPickerBuilder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
