/*
 * On each click, shows or hides the image viewer's title bar and operate panel together, based on
 * the title bar's current visibility.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupFullImageToggleClickListener implements View.OnClickListener {

    final GroupFullImageActivity activity;

    GroupFullImageToggleClickListener(GroupFullImageActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        // Only the title bar is read, so the panel follows it even if the two were out of step.
        if (activity.titleBar2.getVisibility() == View.VISIBLE) {
            activity.titleBar2.setVisibility(View.GONE);
            GroupFullImageActivity.setOperatePanelVisibility(activity, View.GONE);
        } else {
            activity.titleBar2.setVisibility(View.VISIBLE);
            GroupFullImageActivity.setOperatePanelVisibility(activity, View.VISIBLE);
        }
    }
}
