/*
 * Dismiss listener for a dialog in the full-screen group image viewer; dismissing that dialog runs
 * no code here.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class GroupFullImageDismissListener implements DialogInterface.OnDismissListener {

    final GroupFullImageActivity activity;

    GroupFullImageDismissListener(GroupFullImageActivity a){
        activity = a;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
