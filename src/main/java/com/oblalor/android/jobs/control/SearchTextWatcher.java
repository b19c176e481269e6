/*
 * Runs the local search on LocalSearchActivity after each text change and toggles the clear
 * button.
 */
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
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        if (s.toString().trim().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // Spaces are removed everywhere, not only at the ends: sales rep searches for
            // salesrep.
            final String keyWord = s.toString().trim().replaceAll(" ", "");
            activity.searchLocal(keyWord);
            activity.resultList.setVisibility(View.VISIBLE);
        } else {
            activity.noDataView.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.GONE);
        }
    }

}
