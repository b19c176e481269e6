package com.oblalor.android.history;

import android.support.v4.view.ViewPager;

/** 滑动翻页时同步标签 */
final class HistoryPageChangeListener implements ViewPager.OnPageChangeListener {
    private final HistoryActivity activity;

    HistoryPageChangeListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the tabs only here. Scroll progress and scroll state changes need no
        // handling.
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
