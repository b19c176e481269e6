/*
 * Click handler for the remove-admin confirmation dialog. It builds an intent carrying the group
 * id, the target user id and the delete-manager action, then registers it with the activity so
 * that RemoveAdminResultCallback reports the outcome.
 */
package com.oblalor.im.adapter;

import android.content.DialogInterface;
import android.content.Intent;

final class DismissAdminConfirmListener implements DialogInterface.OnClickListener {

	final ManagerMenuListener parent;

	DismissAdminConfirmListener(ManagerMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dlgInf, int i) {
		Intent intent = new Intent();
		intent.putExtra("groupId", parent.adapter.groupId);
		intent.putExtra("userId", parent.userId);
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.deleteGroupManager");
		parent.adapter.activity.registerAction(intent,
				new RemoveAdminResultCallback(parent.adapter));
	}
}
