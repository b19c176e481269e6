package com.oblalor.android.history;

import android.view.View;

/** 筛选历史标签 */
final class FilterTabClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    FilterTabClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Page 1 is the filter tab. It is selected directly because onPageSelected is skipped when
        // the page does not change.
        activity.viewPager.setCurrentItem(1);
        activity.selectTab(1);
    }
}
