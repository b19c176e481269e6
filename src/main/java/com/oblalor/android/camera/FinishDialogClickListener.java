/*
 * Dialog click listener that finishes the picker activity for any button, since the pressed button
 * is not checked.
 */
package com.oblalor.android.camera;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {

    final CameraPicker picker;

    FinishDialogClickListener(CameraPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        picker.finish();
    }
}
