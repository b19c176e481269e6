/*
 * Starts a search from the search field's keyboard, either through the IME search action or the
 * Enter key.
 */
package com.oblalor.im.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only IME action 3 (search) or key code 66 (Enter) go on. Anything else returns false so
        // default handling runs.
        if (i != 3 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
            return false;
        }
        // The keyboard stays open when the field is empty, yet doSearch is still called.
        if (this.activity.searchEdit.getText().length() != 0) {
            this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 0);
        }
        SearchActivity.doSearch(this.activity);
        return true;
    }
}
