/*
 * Decides whether the group image viewer may move to the previous (-1) or next (1) image, and
 * performs the move through switchPage. Each check also updates the title bar and the operate
 * panel.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.lib.ui.SelectionCallback;

final class GroupFullImageNavigationListener implements SelectionCallback {

    final GroupFullImageActivity activity;

    GroupFullImageNavigationListener(GroupFullImageActivity a){
        activity = a;
    }

    @Override
    public boolean canSelect(int direction) {
        // The first check after the viewer is shown keeps both bars visible and clears firstShow,
        // and the first check after a delete only clears deleted; every later swipe hides both
        // bars.
        if(activity.firstShow){
            activity.titleBar2.setVisibility(View.VISIBLE);
            GroupFullImageActivity.setOperatePanelVisibility(activity, View.VISIBLE);
            GroupFullImageActivity.clearFirstShow(activity, false);
        } else if(activity.deleted){
            GroupFullImageActivity.clearDeleted(activity, false);
        }else{
            activity.titleBar2.setVisibility(View.GONE);
            GroupFullImageActivity.setOperatePanelVisibility(activity, View.GONE);
        }
        // For example, with 3 images at position 0, direction -1 is refused and 1 is allowed, and
        // at position 2, direction 1 is refused. A null or empty list refuses every direction.
        return activity.images != null && !activity.images.isEmpty()
                && (direction != -1 || activity.position != 0) //not first image
                && (direction != 1 || activity.position != activity.images.size() - 1); //not last image
    }

    @Override
    public void onSelected(int direction) {
        // Direction values other than -1 and 1 do nothing.
        switch (direction) {
            case -1:
                activity.switchPage(false);
                break;
            case 1:
                activity.switchPage(true);
                break;
        }
    }
}
