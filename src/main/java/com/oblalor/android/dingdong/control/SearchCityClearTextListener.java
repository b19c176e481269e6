/*
 * Clears the city search input when clicked by setting its text to an empty string.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class SearchCityClearTextListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        activity.searchInput.setText("");
    }

    SearchCityClearTextListener(SearchCityActivity act) {
        activity = act;
    }

    final SearchCityActivity activity;
}
