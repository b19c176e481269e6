/*
 * Cancel listener for a dialog in the full-screen group image viewer; cancelling that dialog runs
 * no code here.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class GroupFullImageCancelListener implements DialogInterface.OnCancelListener {

    final GroupFullImageActivity activity;

    GroupFullImageCancelListener(GroupFullImageActivity a){
        activity = a;
    }
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
