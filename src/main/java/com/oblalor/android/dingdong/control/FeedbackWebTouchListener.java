/*
 * Touch listener for the feedback web view that gives the view focus when a touch ends; all other
 * actions are ignored.
 */
package com.oblalor.android.dingdong.control;

import android.view.MotionEvent;
import android.view.View;

final class FeedbackWebTouchListener implements View.OnTouchListener {

    // todo 去掉默认引用
    final FeedbackWebActivity activity;

    FeedbackWebTouchListener(final FeedbackWebActivity feedbackWebActivity) {
        this.activity = feedbackWebActivity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
