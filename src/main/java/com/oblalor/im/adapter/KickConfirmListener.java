/*
 * Click handler for the kick confirmation opened from the admin-row menu. It sends the kick-member
 * action with the group id and target user id through registerAction, and KickMemberResultCallback
 * then toasts the result using the member's nickname.
 */
package com.oblalor.im.adapter;

import android.content.DialogInterface;
import android.content.Intent;

final class KickConfirmListener implements DialogInterface.OnClickListener {

	final ManagerMenuListener parent;

	KickConfirmListener(ManagerMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		Intent intent = new Intent();
		intent.putExtra("groupId", parent.adapter.groupId);
		intent.putExtra("userId", parent.userId);
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.kickGroupMember");
		parent.adapter.activity.registerAction(intent,
				new KickMemberResultCallback(parent.adapter, parent.nickName));
	}

}
