package com.oblalor.im.msg.view;

import android.view.View;

/**
 * 取消按钮监听
 */
final class CancelClickListener2 implements View.OnClickListener {
    /**
     * Closes the dialog without notifying the listener.
     */
    final DatePickerDialog owner;

    CancelClickListener2(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
