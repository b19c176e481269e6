/*
 * Handles the keyboard action key in the city search box. With no network it offers a dialog to
 * open settings. Otherwise it shows the filter warning when the input is empty or names no known
 * city.
 */
package com.oblalor.android.dingdong.control;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.lib.util.NetworkUtils;

final class SearchCityEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // actionId 3 is EditorInfo.IME_ACTION_SEARCH; any other action skips all of this.
        if (actionId == 3) {
            if (!NetworkUtils.isNetworkAvailable(activity.context)) {
                activity.showTwoButtonDialog("提示", "网络连接失败,是否启用网络？",
                        new SettingsOpenListener(this), new SettingsDialogCancelListener(this));
                activity.setRightButtonText("设置");
            } else if (!TextUtils.isEmpty(activity.searchInput.getText().toString())) {
                // A null from findCityByName means no match; when a city is found, the warning is
                // left as it is.
                if (activity.findCityByName(activity.searchInput.getText().toString()) == null) {
                    activity.filterWarning.setVisibility(View.VISIBLE);
                }
            } else {
                activity.filterWarning.setVisibility(View.VISIBLE);
            }
        }
        // Returning true consumes every editor action, including ones other than search.
        return true;
    }

    SearchCityEditorActionListener(SearchCityActivity act) {
        activity = act;
    }

    final SearchCityActivity activity;
}
