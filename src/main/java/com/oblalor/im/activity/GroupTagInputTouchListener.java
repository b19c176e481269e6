/*
 * Any touch on the view this listener is attached to cancels tag input: the input screen reports
 * RESULT_CANCELED and closes.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸时取消输入并关闭页面
 */
final class GroupTagInputTouchListener implements View.OnTouchListener {
    final GroupTagInputActivity activity;

    GroupTagInputTouchListener(GroupTagInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        // Returning true consumes the event, so no other handler sees it.
        return true;
    }
}
