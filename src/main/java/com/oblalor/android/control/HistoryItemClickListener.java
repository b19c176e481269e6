package com.oblalor.android.control;

import android.view.View;

/** 类目首页的一条浏览记录：view 的 tag 是记录的序号 */
final class HistoryItemClickListener implements View.OnClickListener {
    private final HomePageActivity activity;

    HistoryItemClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer; a view without one throws here.
        HomePageActivity.openHistoryRecord(activity, ((Integer) view.getTag()).intValue());
    }
}
