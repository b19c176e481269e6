/*
 * Dialog button listener that holds a CityMessageHandler; its onClick receives the dialog and
 * button index and returns without acting.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final CityMessageHandler activity;

    ConfirmDialogClickListener(final CityMessageHandler activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
