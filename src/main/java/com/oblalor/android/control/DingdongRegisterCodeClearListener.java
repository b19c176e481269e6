/*
 * Empties DingdongRegisterActivity's codeEdit on click; setting empty text lets
 * DingdongRegisterCodeWatcher, if it watches that field, hide codeClearIcon.
 */
package com.oblalor.android.control;

import android.view.View;

final class DingdongRegisterCodeClearListener implements View.OnClickListener {
    final DingdongRegisterActivity activity;

    DingdongRegisterCodeClearListener(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.codeEdit.setText("");
    }
}
