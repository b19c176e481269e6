/*
 * Watches the search box and acts only after each change. Empty text hides the clear button,
 * resets paging to 0 and removes the list footer. Non-empty text shows the clear button, starts a
 * search and prepares the result list.
 */
package com.oblalor.android.zhaohuo.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchTextWatcher(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s == null || s.length() <= 0) {
            this.activity.clearButton.setVisibility(View.GONE);
            ZhaoHuoSearchAddressSearchFixActivity.resetPageIndex(this.activity, 0);
            this.activity.listView.detachFooter();
        } else {
            this.activity.clearButton.setVisibility(View.VISIBLE);
            this.activity.search();
            ZhaoHuoSearchAddressSearchFixActivity.initResultList(this.activity);
        }
        // This runs in both branches, after search() has been called, so the adapter is emptied of
        // its old rows on every text change.
        this.activity.adapter.removeAll();
    }
}
