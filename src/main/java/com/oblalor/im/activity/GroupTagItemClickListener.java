/*
 * Click listener bound to one tag item in the adapter; a click hands that item's tag string to the
 * owning activity's addTag.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupTagItemClickListener implements View.OnClickListener {
    final GroupTagActivity.TagAdapter holder;
    final String tag;

    GroupTagItemClickListener(GroupTagActivity.TagAdapter holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.addTag(tag);
    }
}
