package com.oblalor.android.control;

import android.view.View;

/** 清空搜索框 */
final class CategoryListClearClickListener implements View.OnClickListener {
    final CategoryPostListActivity activity;

    CategoryListClearClickListener(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Setting the text fires the field's text watchers, just as typing would.
        activity.searchEdit.setText("");
    }
}
