package com.oblalor.android.history;

import android.view.View;

/** 拨打历史标签 */
final class CallTabClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    CallTabClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pages are 1 filter, 2 search, 3 call. ViewPager fires onPageSelected only when the page
        // changes, so the tab is also selected directly.
        activity.viewPager.setCurrentItem(3);
        activity.selectTab(3);
    }
}
