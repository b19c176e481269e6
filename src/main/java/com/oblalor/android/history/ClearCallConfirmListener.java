package com.oblalor.android.history;

import android.content.DialogInterface;
import android.view.View;

/** 确认清除拨打历史 */
final class ClearCallConfirmListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    ClearCallConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The call list is empty after this, so the title bar's clear button has nothing left to
        // act on.
        activity.callFragment.clearHistory();
        activity.rightButton.setVisibility(View.GONE);
    }
}
