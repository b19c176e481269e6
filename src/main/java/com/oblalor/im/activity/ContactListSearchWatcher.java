/*
 * Links the contact search box to the activity: the clear button is shown only while there is
 * text, and each finished edit makes the activity reload its contacts.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ContactListSearchWatcher implements TextWatcher {

    final ContactListActivity activity;

    ContactListSearchWatcher(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String searchStr = s.toString();
        // The length test is on the untrimmed text, so a single space still shows the clear
        // button.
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
        activity.reloadContacts();
    }
}
