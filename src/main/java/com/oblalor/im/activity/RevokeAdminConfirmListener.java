/*
 * Dialog button listener that calls outgoingMaster with the owner's activity and groupId, whatever
 * button index arrives.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class RevokeAdminConfirmListener implements DialogInterface.OnClickListener {
    final GroupAdminManageListener owner;

    RevokeAdminConfirmListener(GroupAdminManageListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupViewActivity.outgoingMaster(owner.activity, owner.activity.groupId);
    }
}
