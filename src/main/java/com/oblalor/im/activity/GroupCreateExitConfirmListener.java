/*
 * Confirms leaving the group create/edit screen from the exit dialog by dismissing the dialog and
 * finishing the activity.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.view.View;

final class GroupCreateExitConfirmListener implements View.OnClickListener {

    final GroupCreateEditActivity activity;
    final Dialog dialog;

    GroupCreateExitConfirmListener(GroupCreateEditActivity a, Dialog d){

        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // Event 12050 with "1" is recorded only in create mode, not when editing.
        if(!activity.editMode){
            GroupCreateEditActivity.recordEvent(12050, new String[]{"1"});
        }
        // Dismissing before finish keeps the dialog window from outliving the activity.
        dialog.dismiss();
        activity.finish();
    }
}
