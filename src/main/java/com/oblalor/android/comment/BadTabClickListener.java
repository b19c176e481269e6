package com.oblalor.android.comment;

import android.view.View;

/** 差评标签 */
final class BadTabClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    BadTabClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The bad tab is 3 in the CommentUtils.state numbering (1 good, 2 medium, 4 no answer).
        CalledCommentActivity.switchTab(activity, 3);
    }
}
