/*
 * Handles the two-item menu from showMemberMenu. Index 0 asks for kick confirmation, after which
 * KickMemberConfirmListener sends the request; index 1 opens the group report screen.
 */
package com.oblalor.im.adapter;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;

final class ManagerMenuCallback implements ListDialog.ItemSelectListener {

	final GroupMemberAdapter adapter;

	final String userId;

	final String nickName;

	ManagerMenuCallback(GroupMemberAdapter adapter, String userId,
			String nickName) {
		this.adapter = adapter;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public final void onItemSelected(int position, String item, View view) {
		switch (position) {
		/* 踢出该用户 */
		case 0: {
			adapter.activity.showTwoButtonDialog("提示", "是否把该用户踢出群组？",
					new KickMemberConfirmListener(this), null).show();
			break;
		}

		/* 举报该用户 */
		case 1:
			// The report arguments are ordered group id, user id, nickname, the same order the
			// other menus use.
			ActivityLauncher.startGroupReport(adapter.activity,
					1, new String[] {
							adapter.groupId, userId, nickName });
			break;

		}
	}

}
