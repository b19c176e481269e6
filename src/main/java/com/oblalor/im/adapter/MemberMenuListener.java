/*
 * Handles the menu showManagerMenu opens for a non-admin row. Index 0 confirms making the user an
 * admin through SetAdminConfirmListener, index 1 confirms a kick through KickMenuConfirmListener,
 * and index 2 opens the group report screen. The fields are package-visible so those confirm
 * listeners can read the adapter, user id and nickname.
 */
package com.oblalor.im.adapter;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;

final class MemberMenuListener implements ListDialog.ItemSelectListener {

	final GroupMemberAdapter adapter;

	final String userId;

	final String nickName;

	MemberMenuListener(GroupMemberAdapter adapter, String userId,
			String nickName) {
		this.adapter = adapter;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public final void onItemSelected(int position, String text, View view) {
		switch (position) {

		/* 将该用户设为管理员 */
		case 0: {
			adapter.activity.showTwoButtonDialog(
					"提示",
					"是否把该用户设为管理员？\n管理员可直接拉人进群并对群成员进行管理",
					new SetAdminConfirmListener(this), null).show();
			break;
		}

		/* 踢出该用户 */
		case 1: {
			adapter.activity.showTwoButtonDialog("提示", "是否把该用户踢出群组？",
					new KickMenuConfirmListener(this), null).show();
			break;
		}

		/* 举报该用户 */
		case 2:
			ActivityLauncher.startGroupReport(adapter.activity,
					1, new String[] {
							adapter.groupId, userId, nickName });
			break;

		}
	}

}
