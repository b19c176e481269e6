/*
 * Keeps the search UI in step with the text field: after every edit it shows the clear button only
 * when there is text and passes the full current text to the suggestion popup as its keyword.
 */
package com.oblalor.android.html5;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final Html5Activity activity;

    SearchTextWatcher(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
        activity.searchBar.setKeyword(editable.toString());
    }
}
