/*
 * Click handler for the set-admin confirmation. It sends the add-manager action with the group id
 * and target user id through registerAction, and SetAdminResultCallback reports the result.
 */
package com.oblalor.im.adapter;

import android.content.DialogInterface;
import android.content.Intent;

final class SetAdminConfirmListener implements DialogInterface.OnClickListener {

	final MemberMenuListener parent;

	SetAdminConfirmListener(MemberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		Intent intent = new Intent();
		intent.putExtra("groupId", parent.adapter.groupId);
		intent.putExtra("userId", parent.userId);
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.addGroupManager");
		parent.adapter.activity.registerAction(intent,
				new SetAdminResultCallback(parent.adapter));
	}
}
