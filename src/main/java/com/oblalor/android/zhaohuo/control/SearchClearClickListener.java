/*
 * Click handler that empties the search field; the change fires any attached text watcher, such as
 * SearchTextWatcher.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchClearClickListener(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.searchEdit.setText(null);
    }
}
