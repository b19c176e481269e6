/*
 * Closes the AreaPicker's dialog when its cancel text is tapped, leaving the level and lists as
 * they were.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class BackDismissClickListener implements View.OnClickListener {
    final AreaPicker picker;

    BackDismissClickListener(AreaPicker areaPicker) {
        this.picker = areaPicker;
    }

    @Override
    public final void onClick(View view) {
        this.picker.dialog.dismiss();
    }
}
