package com.oblalor.android.history;

import android.content.DialogInterface;
import android.view.View;

/** 确认清除筛选历史 */
final class ClearFilterConfirmListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    ClearFilterConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The filter list is empty after this, so the title bar's clear button has nothing left to
        // act on.
        activity.filterFragment.clearHistory();
        activity.rightButton.setVisibility(View.GONE);
    }
}
