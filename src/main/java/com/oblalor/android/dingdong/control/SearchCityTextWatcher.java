/*
 * Keeps the city search screen in step with the input after each edit. It toggles the clear
 * button, hides a visible filter warning, and refills the adapter. With text, the list comes from
 * the filtered cities; with empty text, the activity rebuilds its default list.
 */
package com.oblalor.android.dingdong.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Vector;

final class SearchCityTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        SearchCityActivity activity = this.activity;
        // editable.length() and toString().length() give the same count, so both checks agree on
        // what counts as empty input.
        if (editable.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
        if (activity.filterWarning.isShown()) {
            // The hide is posted to the warning view instead of run now, so it happens on a later
            // pass of the UI thread.
            activity.filterWarning.post(new SearchCityHideResultsRunnable(this));
        }
        if (editable.toString().length() > 0) {
            activity.displayCities = activity.filterCities(editable.toString());

            // A null filter result is replaced by an empty vector so the adapter always gets a
            // list; when nothing matches, the list shows empty.
            if (activity.displayCities == null)
                activity.displayCities = new Vector<>();

            activity.cityAdapter.setContents(activity.displayCities);
        } else {
            // With empty input the history list (or all cities) is shown again.
            activity.buildDisplayCities();
            activity.cityAdapter.setContents(activity.displayCities);
        }
    }

    SearchCityTextWatcher(SearchCityActivity act) {
        activity = act;
    }

    final SearchCityActivity activity;
}
