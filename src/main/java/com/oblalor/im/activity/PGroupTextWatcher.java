/*
 * Keeps the group search in step with typing. Each edit re-runs the group query, and the clear
 * button shows only while the field holds text.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PGroupTextWatcher implements TextWatcher {
    final PGroupListActivity activity;

    PGroupTextWatcher(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This runs after every edit, including clearing the field, so an empty query refreshes
        // the list too.
        this.activity.queryGroups();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: deleting the last character gives length 0, so the clear button is set to GONE.
        if (s.toString().length() > 0) {
            this.activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.clearButton.setVisibility(View.GONE);
        }
    }
}
