package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchInputWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchInputWatcher(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only whitespace counts as empty. Clearing hides the button and resets the results.
        if (editable.toString().trim().length() > 0) {
            this.activity.clearButton.setVisibility(0);
            return;
        }
        this.activity.clearButton.setVisibility(8);
        SearchActivity.showTags(this.activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
