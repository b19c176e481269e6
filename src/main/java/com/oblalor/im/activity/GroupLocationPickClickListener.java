/*
 * Opens the location picker from the group form with request code 2002; on confirm the picker
 * sends back address, latitude and longitude.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

final class GroupLocationPickClickListener implements View.OnClickListener {
    final GroupCreateEditActivity activity;

    GroupLocationPickClickListener(GroupCreateEditActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        // Input focus is cleared before the form is left for the picker.
        activity.clearInputFocus();
        Intent intent = new Intent(activity, GroupLocalActivity.class);
        activity.startActivityForResult(intent, 2002);
    }
}
