package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * The Audit header shows pager page 1; the page change listener then selects the tab and loads it.
 */
final class AuditPostClickListener implements View.OnClickListener {

    final MemberCenterActivity activity;

    AuditPostClickListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Index 1 must stay the under-review page in the pager's page order.
        activity.viewPager.setCurrentItem(1);
    }
}
