/*
 * Empties the search field when clicked by setting its text to an empty string.
 */
package com.oblalor.im.activity;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClearClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.searchEdit.setText("");
    }
}
