package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * The Deleted header shows pager page 2; the page change listener then selects the tab and loads it.
 */
final class DeletedPostClickListener implements View.OnClickListener {

    final MemberCenterActivity activity;

    DeletedPostClickListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Pager index 2 is the deleted page, although the deleted tab is 1.
        activity.viewPager.setCurrentItem(2);
    }
}
