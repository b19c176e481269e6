/*
 * Gives a tag view a pressed look: down and move events set the pressed background, and every
 * other action, such as up or cancel, restores the normal one.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.R;

/**
 * 按下标签时切换为按下状态的背景
 */
final class GroupTagTouchListener implements View.OnTouchListener {
    final GroupTagActivity.TagAdapter holder;
    final TextView tagView;

    GroupTagTouchListener(GroupTagActivity.TagAdapter holder, TextView tagView) {
        this.holder = holder;
        this.tagView = tagView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                tagView.setBackgroundResource(R.drawable.bg_group_tag_press);
                break;
            default:
                tagView.setBackgroundResource(R.drawable.bg_group_tag);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the background change.
        return false;
    }
}
