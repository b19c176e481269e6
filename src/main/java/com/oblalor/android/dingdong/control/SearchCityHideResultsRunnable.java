/*
 * Hides the filter warning on the activity reached through the text watcher. The watcher posts it
 * to that view, so the hide runs on a later pass of the UI thread.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class SearchCityHideResultsRunnable implements Runnable {
    @Override
    public final void run() {
        textWatcher.activity.filterWarning.setVisibility(View.GONE);
    }

    SearchCityHideResultsRunnable(SearchCityTextWatcher watcher) {
        textWatcher = watcher;
    }

    final SearchCityTextWatcher textWatcher;
}
