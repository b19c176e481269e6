package com.oblalor.android.comment;

import android.view.View;

/** Shows page 0 of the comment records. */
final class CalledTabClickListener implements View.OnClickListener {
    private final CommentRecordActivity activity;

    CalledTabClickListener(CommentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This moves the pager and highlights the tab directly, without waiting for a page-change
        // callback.
        activity.myCommentViewPager.setCurrentItem(0);
        activity.selectTab(0);
    }
}
