/*
 * Handles the dialog's confirm click: reports the wheel's position to the dialog's listener, then
 * dismisses the dialog.
 */
package com.oblalor.android.dingdong.ui;

import android.view.View;

final class YearPickerConfirmListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    YearPickerConfirmListener(final TimePickerDialog timePickerDialog) {
        dialog = timePickerDialog;
    }

    @Override
    public final void onClick(final View v) {
        // Stores the one-based position, so the third entry (index 2) is reported as "3"; the
        // listener must be set beforehand.
        dialog.selectedValue = "" + (dialog.wheelView.getCurrentItem() + 1);
        dialog.listener.onYearSelected(dialog.tag, dialog.selectedValue);
        dialog.dismiss();
    }
}
