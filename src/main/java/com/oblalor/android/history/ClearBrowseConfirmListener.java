package com.oblalor.android.history;

import android.content.DialogInterface;
import android.view.View;

/** 确认清除浏览历史 */
final class ClearBrowseConfirmListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    ClearBrowseConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The browse list is empty after this, so the title bar's clear button has nothing left to
        // act on.
        activity.browseFragment.clearHistory();
        activity.rightButton.setVisibility(View.GONE);
    }
}
