/*
 * Toggles message reminders for one user: it flips the activity's reminder state and writes the
 * matching msg_receive_policy to that user's contact rows.
 */
package com.oblalor.im.activity;

import android.content.ContentValues;
import android.view.View;

import com.oblalor.im.data.database.ImContentUris;

final class UserMsgSettingToggleListener implements View.OnClickListener {
    final UserMsgSettingActivity activity;

    UserMsgSettingToggleListener(UserMsgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int status = 0;
        // The new state is the opposite of isRemindOn, and the stored value follows it: reminders
        // off become on with policy 1, reminders on become off with policy 0.
        if (!activity.isRemindOn) {
            activity.setRemindState(true);
            status = 1;
        } else {
            activity.setRemindState(false);
            status = 0;
        }
        ContentValues values = new ContentValues();
        values.put("msg_receive_policy", Integer.valueOf(status));
        // Rows are matched by user_id from activity.userId; if none match, only the on-screen
        // state changes.
        activity.getContentResolver().update(ImContentUris.contactUri, values, "user_id=?", new String[]{activity.userId});
    }
}
