package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class PGroupTextWatcher implements TextWatcher {
    final PGroupListActivity activity;

    PGroupTextWatcher(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.activity.queryGroups();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The clear button is visible (0) only while the text is non-empty and GONE (8) otherwise.
        if (charSequence.toString().length() > 0) {
            this.activity.clearButton.setVisibility(0);
        } else {
            this.activity.clearButton.setVisibility(8);
        }
    }
}
