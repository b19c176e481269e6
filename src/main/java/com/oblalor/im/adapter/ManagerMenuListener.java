/*
 * Handles the menu showManagerMenu opens for an admin row. Index 0 confirms removing admin rights
 * through DismissAdminConfirmListener, index 1 confirms a kick through KickConfirmListener, and
 * index 2 opens the group report screen. The fields are package-visible so those confirm listeners
 * can read the adapter, user id and nickname from this object.
 */
package com.oblalor.im.adapter;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;

final class ManagerMenuListener implements ListDialog.ItemSelectListener {

	final GroupMemberAdapter adapter;

	final String userId;

	final String nickName;

	ManagerMenuListener(GroupMemberAdapter adapter, String userId,
			String nickName) {
		this.adapter = adapter;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public final void onItemSelected(int position, String item, View view) {
		switch (position) {

		case 0: {
			adapter.activity.showTwoButtonDialog("提示", "是否去掉该用户管理员身份？",
					new DismissAdminConfirmListener(this), null).show();
			break;
		}

		case 1: {
			adapter.activity.showTwoButtonDialog("提示", "是否把该用户踢出群组？",
					new KickConfirmListener(this), null).show();
			break;
		}

		case 2:
			ActivityLauncher.startGroupReport(adapter.activity,
					1, new String[] {
							adapter.groupId, userId, nickName });
			break;

		}
	}

}
