/*
 * Hides FeedbackNewActivity's numberHint after every edit of the watched field, deletions
 * included. Nothing in this watcher shows the hint again.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FeedbackNewHideWatcher implements TextWatcher {
    final FeedbackNewActivity activity;

    FeedbackNewHideWatcher(FeedbackNewActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // afterTextChanged runs once per edit, so even an edit that leaves the field empty keeps
        // numberHint hidden.
        this.activity.numberHint.setVisibility(View.GONE);
    }
}
