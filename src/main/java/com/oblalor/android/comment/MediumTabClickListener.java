package com.oblalor.android.comment;

import android.view.View;

/** 中评标签 */
final class MediumTabClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    MediumTabClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The medium tab is 2 in the CommentUtils.state numbering.
        CalledCommentActivity.switchTab(activity, 2);
    }
}
