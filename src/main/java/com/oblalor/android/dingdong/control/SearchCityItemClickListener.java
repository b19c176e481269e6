/*
 * Handles taps in the city search list. The row labelled with the clear-history text wipes the
 * search history and shows the full city list. Any other row hides the keyboard and selects the
 * city at the tapped position.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;

final class SearchCityItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        TextView textView = (TextView) view.findViewById(R.id.activity_city_filter_listview_item_textview);
        // The row is recognised by its text rather than its position, so this label has to match
        // the one the list shows.
        if ("清空搜索记录".equals(textView.getText())) {
            // History is emptied both in memory and in saved storage, with the CSV set to an empty
            // string.
            activity.historyCsv = "";
            SearchCityActivity.saveHistory(activity.historyCsv);
            activity.historyNames.removeAllElements();
            activity.displayCities.removeAllElements();

            activity.displayCities = (activity.cityData.cities);
            activity.cityAdapter.setContents(activity.displayCities);
        } else {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the search input's window token before the city is
            // selected.
            imm.hideSoftInputFromWindow(
                    activity.searchInput.getApplicationWindowToken(), 0);

            // The position is passed directly, so it refers to the adapter's current contents.
            activity.selectCity(i);
        }
    }

    SearchCityItemClickListener(SearchCityActivity act) {
        activity = act;
    }

    final SearchCityActivity activity;
}
