/*
 * Dismisses the given TimePickerDialog when clicked, so cancelling never calls its
 * TimePickListener.
 */
package com.oblalor.android.dingdong.ui;

import android.view.View;

final class YearPickerCancelListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    YearPickerCancelListener(final TimePickerDialog timePickerDialog) {
        dialog = timePickerDialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
