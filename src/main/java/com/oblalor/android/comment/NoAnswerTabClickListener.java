package com.oblalor.android.comment;

import android.view.View;

/** 无人接听标签 */
final class NoAnswerTabClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    NoAnswerTabClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The no-answer tab is 4 in the CommentUtils.state numbering.
        CalledCommentActivity.switchTab(activity, 4);
    }
}
