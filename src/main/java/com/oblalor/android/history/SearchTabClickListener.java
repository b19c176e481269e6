package com.oblalor.android.history;

import android.view.View;

/** 搜索历史标签 */
final class SearchTabClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    SearchTabClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Page 2 is the search tab. It is selected directly because onPageSelected is skipped when
        // the page does not change.
        activity.viewPager.setCurrentItem(2);
        activity.selectTab(2);
    }
}
