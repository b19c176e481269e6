/*
 * Shows DingdongRegisterActivity's phoneClearIcon while the watched text is non-empty and hides it
 * when the text is empty; only onTextChanged does any work.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class DingdongRegisterPhoneWatcher implements TextWatcher {
    final DingdongRegisterActivity activity;

    DingdongRegisterPhoneWatcher(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int after, int before) {
        // The check uses only s, so the two count parameters have no effect on the result; null or
        // "" both give GONE.
        if (TextUtils.isEmpty(s)) {
            this.activity.phoneClearIcon.setVisibility(View.GONE);
        } else {
            this.activity.phoneClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
