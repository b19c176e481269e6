package com.oblalor.android.control;

import android.view.View;

/**
 * Registers only when checkInput returns true, so a false result leaves the screen
 * unchanged.
 */
final class DingdongRegisterVerifyClickListener implements View.OnClickListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterVerifyClickListener(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.activity.checkInput()) {
            this.activity.register();
        }
    }
}
