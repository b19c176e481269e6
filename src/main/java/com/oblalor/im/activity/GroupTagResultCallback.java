/*
 * Handles the result of the selectable-tag request by reading the "tag" string list from the
 * returned Intent, then either filling and showing the option grid or falling back to the option
 * title.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.callback.ActionHandler;

import java.util.ArrayList;

/**
 * 可选标签的请求结果回调
 */
final class GroupTagResultCallback implements ActionHandler {
    final GroupTagActivity activity;

    GroupTagResultCallback(GroupTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        ArrayList<String> tags = data.getStringArrayListExtra("tag");
        // A null or empty list hides the loading layout and shows the title again, leaving the
        // existing options untouched.
        if (tags == null || tags.size() == 0) {
            activity.optionLoadingLayout.setVisibility(View.GONE);
            activity.optionTitle.setVisibility(View.VISIBLE);
        } else {
            // Clearing first makes the list replace rather than append, so repeated requests do
            // not duplicate options; the adapter is notified only after the copy is complete.
            activity.options.clear();
            for (String str : tags) {
                activity.options.add(str);
            }
            activity.optionLoadingLayout.setVisibility(View.GONE);
            activity.optionAdapter.notifyDataSetChanged();
            activity.optionGrid.setVisibility(View.VISIBLE);
        }
    }
}
