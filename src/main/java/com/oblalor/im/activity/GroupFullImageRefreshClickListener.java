/*
 * Click listener in the group image viewer that, like the back button, ends the viewer through
 * finishWithResult.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupFullImageRefreshClickListener implements View.OnClickListener {

    final GroupFullImageActivity activity;

    GroupFullImageRefreshClickListener(GroupFullImageActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
