/*
 * Removes one tag from the selected tag list when its delete control is tapped, redraws the list
 * and scrolls back to the top.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupTagRemoveListener implements View.OnClickListener {

    final GroupTagActivity.TagAdapter holder;
    /**
     * Index into activity.tags fixed when the listener was made; it must still match the list when
     * clicked.
     */
    final int position;

    GroupTagRemoveListener(GroupTagActivity.TagAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.tags.remove(position);
        holder.activity.refreshSelectedTags();
        holder.activity.scrollView.scrollTo(0, 0);
    }
}
