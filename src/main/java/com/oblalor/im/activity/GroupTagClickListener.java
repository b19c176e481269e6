/*
 * Routes clicks on the group tag screen by view id: it opens the free-text tag input, returns the
 * chosen tags to the caller, or starts loading the selectable tag options.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.R;

final class GroupTagClickListener implements View.OnClickListener {
    final GroupTagActivity activity;

    GroupTagClickListener(GroupTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.group_tag_input_btn) {
            Intent intent = new Intent(activity.context, GroupTagInputActivity.class);
            // Request code 1 identifies the input screen's result, and the input row is hidden as
            // soon as that screen starts.
            activity.startActivityForResult(intent, 1);
            activity.inputLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.right_text_btn) {
            Intent intent = new Intent();
            // Returns the current tag list to the caller as RESULT_OK and closes the screen.
            intent.putStringArrayListExtra("tag", activity.tags);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (v.getId() == R.id.group_tag_option_tv) {
            activity.requestTagLabels();
            // Swaps the option title for the loading layout until the request's result arrives.
            activity.optionTitle.setVisibility(View.GONE);
            activity.optionLoadingLayout.setVisibility(View.VISIBLE);
        }
    }
}
