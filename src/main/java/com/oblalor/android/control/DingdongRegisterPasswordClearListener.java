/*
 * Empties DingdongRegisterActivity's passwordEdit on click; the empty text then lets
 * DingdongRegisterPasswordWatcher, if it watches that field, hide passwordClearIcon.
 */
package com.oblalor.android.control;

import android.view.View;

final class DingdongRegisterPasswordClearListener implements View.OnClickListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterPasswordClearListener(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.passwordEdit.setText("");
    }
}
