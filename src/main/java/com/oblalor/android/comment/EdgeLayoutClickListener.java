package com.oblalor.android.comment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A tap beside the inputs closes the keyboard. */
final class EdgeLayoutClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    EdgeLayoutClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * Views in one window share its token, so the comment box's token hides the keyboard whichever
     * input has focus.
     */
    @Override
    public void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.commentEditText.getWindowToken(), 0);
    }
}
