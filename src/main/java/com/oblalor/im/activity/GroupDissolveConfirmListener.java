/*
 * Dialog button listener that disbands the activity's group whatever button index arrives. It
 * reaches the activity through the owning menu listener.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class GroupDissolveConfirmListener implements DialogInterface.OnClickListener {
    final GroupManageActionListener owner;

    GroupDissolveConfirmListener(GroupManageActionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupViewActivity.disbandGroup(owner.activity, owner.activity.groupId);
    }
}
