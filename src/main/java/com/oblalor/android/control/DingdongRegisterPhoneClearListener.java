/*
 * Empties DingdongRegisterActivity's phoneEdit on click; the empty text lets
 * DingdongRegisterPhoneWatcher, if it watches that field, hide phoneClearIcon.
 */
package com.oblalor.android.control;

import android.view.View;

final class DingdongRegisterPhoneClearListener implements View.OnClickListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterPhoneClearListener(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.phoneEdit.setText("");
    }
}
