package com.oblalor.android.history;

import android.content.DialogInterface;
import android.view.View;

/** 确认清除搜索历史 */
final class ClearSearchConfirmListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    ClearSearchConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The search list is empty after this, so the title bar's clear button has nothing left to
        // act on.
        activity.searchFragment.clearHistory();
        activity.rightButton.setVisibility(View.GONE);
    }
}
