/*
 * Handles the two header buttons of the tag input page: the right one returns the typed tag to the
 * caller as the "tag" extra with RESULT_OK, the left one cancels with RESULT_CANCELED. Both close
 * the page.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.R;

final class GroupTagInputClickListener implements View.OnClickListener {
    final GroupTagInputActivity activity;

    GroupTagInputClickListener(GroupTagInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.input_right_tv) {
            // Every space is removed, not only at the ends, so "a b" becomes "ab" and "   "
            // becomes empty and is rejected.
            String str = activity.input.getText().toString().replaceAll(" ", "");
            if (str != null && TextUtils.isEmpty(str)) {
                activity.showToast("不能添加空标签");
            } else {
                Intent data = new Intent();
                data.putExtra("tag", str);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (v.getId() == R.id.input_left_iv) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
