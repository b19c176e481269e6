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
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Every edit, including setText from code, toggles the clear button and hands the new text
        // to the popup as its keyword.
        activity.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
        activity.searchBar.setKeyword(editable.toString());
    }
}
