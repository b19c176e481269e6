/*
 * Handles the exit dialog's stay choice, which closes the dialog so the user keeps editing the
 * group.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.view.View;

final class GroupCreateKeepEditListener implements View.OnClickListener {

    final GroupCreateEditActivity activity;
    final Dialog dialog;

    GroupCreateKeepEditListener(GroupCreateEditActivity a, Dialog d){
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // Only in create mode, event 12050 is recorded with "2", the counterpart of the "1" sent
        // by the exit confirmation.
        if(!activity.editMode){
            GroupCreateEditActivity.recordEvent(12050, new String[]{"2"});
        }
        dialog.dismiss();
    }
}
