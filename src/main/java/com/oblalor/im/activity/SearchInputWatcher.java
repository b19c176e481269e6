/*
 * Shows the search box's clear button while the text has any non-blank character. When the text
 * turns blank it hides the button and calls SearchActivity.showTags to reset the results. Only
 * afterTextChanged does any work.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchInputWatcher implements TextWatcher {
    /**
     * Held so the watcher can reach the activity's clearButton and hand the activity to the static
     * showTags.
     */
    final SearchActivity activity;

    SearchInputWatcher(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only whitespace counts as empty. Clearing hides the button and resets the results.
        if (editable.toString().trim().length() > 0) {
            this.activity.clearButton.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.clearButton.setVisibility(View.GONE);
        SearchActivity.showTags(this.activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
