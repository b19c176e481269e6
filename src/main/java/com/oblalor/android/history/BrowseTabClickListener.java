package com.oblalor.android.history;

import android.view.View;

/** 浏览历史标签 */
final class BrowseTabClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    BrowseTabClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The pager page and the tab highlight are set together, because selecting one does not
        // move the other here.
        activity.viewPager.setCurrentItem(0);
        activity.selectTab(0);
    }
}
