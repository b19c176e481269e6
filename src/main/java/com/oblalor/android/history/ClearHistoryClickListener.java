package com.oblalor.android.history;

import android.view.View;

/** 标题栏“清空”：清除当前标签的历史前先确认 */
final class ClearHistoryClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    ClearHistoryClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is cleared here. Clearing waits for the user to confirm in the dialog.
        activity.confirmClear();
    }
}
