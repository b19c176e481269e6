package com.oblalor.android.control;

import android.content.DialogInterface;

import com.oblalor.android.history.HistoryDatabase;

/** 确认清空搜索历史 */
final class CategoryListClearConfirmListener implements DialogInterface.OnClickListener {
    final CategoryPostListActivity activity;

    CategoryListClearConfirmListener(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HistoryDatabase.getInstance().clearSearchHistory();
        // The changed flag is set before refreshHistory runs, so the refresh sees it.
        activity.titleBar.historyChanged = true;
        activity.titleBar.refreshHistory();
    }
}
