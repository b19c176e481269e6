/*
 * Sends a join request for the activity's group with the typed reason, but only after the reason
 * field passes validation.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupAuthJoinClickListener implements View.OnClickListener {

    final GroupAuthActivity activity;

    GroupAuthJoinClickListener(GroupAuthActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        if(activity.reasonItem.validate()){
            String reason = activity.reasonItem.getText();
            // The cancelable progress dialog is shown before the request, and the result receiver
            // dismisses it.
            activity.showCancelableProgress("正在申请入群");
            activity.applyJoinGroup(activity.groupId, reason);
        }
    }
}
