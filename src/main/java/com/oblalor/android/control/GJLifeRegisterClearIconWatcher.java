/*
 * Shows confirmPasswordClearButton while the watched text is non-empty and hides it when the text
 * is empty, acting only in onTextChanged.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class GJLifeRegisterClearIconWatcher implements TextWatcher {
    final GJLifeRegisterActivity activity;

    GJLifeRegisterClearIconWatcher(GJLifeRegisterActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // length() <= 0 means the text is exactly empty. This watcher ignores focus:
        // GJLifeRegisterFocusWatcher hides the button on blur, and the next edit can show it
        // again.
        if (s.length() <= 0) {
            this.activity.confirmPasswordClearButton.setVisibility(View.GONE);
        } else {
            this.activity.confirmPasswordClearButton.setVisibility(View.VISIBLE);
        }
    }
}
