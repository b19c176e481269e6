/*
 * Keeps DingdongRegisterActivity's codeClearIcon in step with the watched text: the icon shows
 * while there is text and is gone when the text is empty. Only onTextChanged acts; the other two
 * callbacks are empty.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class DingdongRegisterCodeWatcher implements TextWatcher {
    final DingdongRegisterActivity activity;

    DingdongRegisterCodeWatcher(DingdongRegisterActivity dingdongRegisterActivity) {
        this.activity = dingdongRegisterActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty treats null and zero-length text alike, so clearing the field with ""
        // makes the icon GONE, which also frees its layout space.
        if (TextUtils.isEmpty(s)) {
            this.activity.codeClearIcon.setVisibility(View.GONE);
        } else {
            this.activity.codeClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
