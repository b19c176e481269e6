package com.oblalor.android.jobs.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final LocalSearchActivity activity;

    SearchTextWatcher(LocalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {

    }

    @Override
    public final void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {

    }

    @Override
    public final void afterTextChanged(final Editable arg0) {
        // Whitespace-only input counts as empty and hides both the results and the no-data view.
        if (arg0.toString().trim().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // All spaces are removed, so "sale s" searches for "sales".
            final String keyWord = arg0.toString().trim().replaceAll(" ", "");
            activity.searchLocal(keyWord);
            activity.resultList.setVisibility(View.VISIBLE);
        } else {
            activity.noDataView.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.GONE);
        }
    }

}
