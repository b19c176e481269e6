/*
 * Shows DingdongRegisterActivity's passwordClearIcon while the watched text has any characters and
 * hides it when the text is empty, acting only in onTextChanged.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class DingdongRegisterPasswordWatcher implements TextWatcher {
    final DingdongRegisterActivity activity;

    DingdongRegisterPasswordWatcher(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole new text, not the inserted part, so deleting the last character gives an
        // empty s and the icon becomes GONE.
        if (TextUtils.isEmpty(s)) {
            this.activity.passwordClearIcon.setVisibility(View.GONE);
        } else {
            this.activity.passwordClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
