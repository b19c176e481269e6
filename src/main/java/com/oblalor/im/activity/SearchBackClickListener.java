/*
 * Click handler on the search screen whose only action is running SearchActivity.doSearch for the
 * activity.
 */
package com.oblalor.im.activity;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        SearchActivity.doSearch(this.activity);
    }
}
