/*
 * Links the select-contacts search box to the activity: the clear button shows only for non-blank
 * text, and every finished edit calls startQuery.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SelectContactsSearchWatcher implements TextWatcher {

    final SelectContactsActivity activity;

    SelectContactsSearchWatcher(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed before the test, so text of only spaces keeps the clear button hidden even
        // though afterTextChanged still starts a query.
        String search = s.toString().trim();
        if (search.length() > 0) {
            activity.clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.startQuery();
    }
}
