package com.oblalor.android.myinfo.control;

/**
 * Shows the pager page asked for by the extra_default_page extra once the pager has its adapter.
 */
final class ScrollToPostRunnable implements Runnable {

    final MemberCenterActivity activity;
    final int page;

    ScrollToPostRunnable(MemberCenterActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        // With no adapter the pager ignores setCurrentItem; the page change listener then selects
        // the tab.
        activity.viewPager.setCurrentItem(page);
    }
}
