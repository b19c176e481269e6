/*
 * Cancel button handler for a DatePickerDialog: a click only dismisses the owning dialog and
 * passes nothing else on.
 */
package com.oblalor.im.msg.view;

import android.view.View;

/**
 * 取消按钮监听
 */
final class DatePickerCancelClickListener implements View.OnClickListener {
    /**
     * Closes the dialog without notifying the listener.
     */
    final DatePickerDialog owner;

    DatePickerCancelClickListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
