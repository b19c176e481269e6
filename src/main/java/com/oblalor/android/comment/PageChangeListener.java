package com.oblalor.android.comment;

import android.support.v4.view.ViewPager;

/** Keeps the tab highlight on the shown page of the comment records. */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final CommentRecordActivity activity;

    PageChangeListener(CommentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping moves the highlight here. Tab clicks also call selectTab themselves.
        activity.selectTab(position);
    }

    /**
     * Only the page that settles matters, so scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
