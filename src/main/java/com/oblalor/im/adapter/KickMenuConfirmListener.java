/*
 * Click handler for the kick confirmation from the menu for non-admin rows. It sends the
 * kick-member action with the group id and target user id through registerAction, and
 * KickMemberResultCallback reports the result using the nickname.
 */
package com.oblalor.im.adapter;

import android.content.DialogInterface;
import android.content.Intent;

final class KickMenuConfirmListener implements DialogInterface.OnClickListener {

	final MemberMenuListener parent;

	KickMenuConfirmListener(MemberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("groupId", parent.adapter.groupId);
		intent.putExtra("userId", parent.userId);
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.kickGroupMember");
		parent.adapter.activity.registerAction(intent,
				new KickMemberResultCallback(parent.adapter, parent.nickName));
	}
}
