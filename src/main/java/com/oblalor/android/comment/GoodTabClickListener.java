package com.oblalor.android.comment;

import android.view.View;

/** 好评标签 */
final class GoodTabClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    GoodTabClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The good tab is 1 in the CommentUtils.state numbering.
        CalledCommentActivity.switchTab(activity, 1);
    }
}
