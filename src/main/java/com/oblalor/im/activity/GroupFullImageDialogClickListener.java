package com.oblalor.im.activity;

import android.content.DialogInterface;

/**
 * Any dialog button runs startDelete, whichever button was pressed.
 */
final class GroupFullImageDialogClickListener implements DialogInterface.OnClickListener {

    final GroupFullImageActivity activity;

    GroupFullImageDialogClickListener(GroupFullImageActivity a){
        activity = a;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startDelete();
    }
}
