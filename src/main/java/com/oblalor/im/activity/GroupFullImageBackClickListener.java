/*
 * Back button of the full-screen group image viewer, which leaves through finishWithResult so the
 * caller gets the activity's result.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupFullImageBackClickListener implements View.OnClickListener {
    final GroupFullImageActivity activity;

    GroupFullImageBackClickListener(GroupFullImageActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
