/*
 * Opens the tag picker from the group form with request code 2001 and passes in the current tags.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

final class GroupTagPickClickListener implements View.OnClickListener {

    final GroupCreateEditActivity activity;

    GroupTagPickClickListener(GroupCreateEditActivity a){
        activity = a;
    }


    @Override
    public void onClick(View v) {
        activity.clearInputFocus();
        Intent intent = new Intent(activity, GroupTagActivity.class);
        // The tags go in under the key "tag", and the picker's answer comes back under request
        // code 2001.
        intent.putStringArrayListExtra("tag", activity.tags);
        activity.startActivityForResult(intent, 2001);
    }
}
