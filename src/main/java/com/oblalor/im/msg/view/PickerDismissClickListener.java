/*
 * Closes the dialog it was given. AreaPicker attaches it to its left text button and then replaces
 * it on that same view.
 */
package com.oblalor.im.msg.view;

import android.app.Dialog;
import android.view.View;

final class PickerDismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final AreaPicker picker;

    PickerDismissClickListener(AreaPicker areaPicker, Dialog dialog) {
        this.picker = areaPicker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
