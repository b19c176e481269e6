package com.oblalor.android.control;

import android.view.View;

/**
 * Runs access$2800 only when access$2700 returns true, so a false result leaves the screen
 * unchanged.
 */
final class DingdongRegisterVerifyClickListener implements View.OnClickListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterVerifyClickListener(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (DingdongRegisterActivity.access$2700(this.activity)) {
            DingdongRegisterActivity.access$2800(this.activity);
        }
    }
}
