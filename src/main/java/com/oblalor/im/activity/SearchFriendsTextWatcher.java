/*
 * Drives the friend search from its text box: the clear button follows whether any text exists,
 * and after each edit either the result list is emptied or the activity's refreshResults runs.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchFriendsTextWatcher implements TextWatcher {

    final SearchFriendsActivity activity;

    SearchFriendsTextWatcher(SearchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String searchStr = s.toString();
        // The test uses the untrimmed text, so "  " shows the clear button even though
        // afterTextChanged treats it as blank.
        if (searchStr.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchStr = s.toString();
        // When the text is whitespace only, this drops old results and hides the "none" hint
        // without calling refreshResults.
        if (searchStr.trim().length() == 0) {
            activity.noneTextView.setVisibility(View.GONE);
            activity.friends.clear();
            // The adapter must be told after friends is cleared, or it would keep drawing rows
            // that are no longer in the list.
            activity.friendsAdapter.notifyDataSetChanged();
            return;
        }
        activity.refreshResults();
    }
}
