/*
 * Dismisses the area picker's dialog, reading it from the owner at click time, so it acts on
 * whichever dialog the owner holds then.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
    final AreaPickerBuilder owner;

    CloseDialogClickListener(AreaPickerBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
