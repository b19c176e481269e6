package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.history.HistoryDatabase;

/** 清空类目首页的浏览记录 */
final class HistoryClearClickListener implements View.OnClickListener {
    private final HomePageActivity activity;

    HistoryClearClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only this category's records are cleared; the history view is then refreshed to match.
        HistoryDatabase.getInstance().clearRecords(activity.categoryId);
        activity.refreshHistory();
    }
}
