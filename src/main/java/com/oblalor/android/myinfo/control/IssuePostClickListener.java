package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * The Issue header shows pager page 0; the page change listener then selects the tab and loads it.
 */
final class IssuePostClickListener implements View.OnClickListener {

    final MemberCenterActivity activity;

    IssuePostClickListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Pager index 0 is the published page and also tab 0.
        activity.viewPager.setCurrentItem(0);
    }
}
