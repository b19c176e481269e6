package com.oblalor.android.comment;

import android.view.View;

/** Shows page 1 of the comment records. */
final class ServeTabClickListener implements View.OnClickListener {
    private final CommentRecordActivity activity;

    ServeTabClickListener(CommentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This moves the pager and highlights the tab directly, without waiting for a page-change
        // callback.
        activity.myCommentViewPager.setCurrentItem(1);
        activity.selectTab(1);
    }
}
