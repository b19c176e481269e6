/*
 * Click listener for the manage button shown to admin viewers; it passes the row's user id and
 * nickname, captured at bind time, to showMemberMenu.
 */
package com.oblalor.im.adapter;

import android.view.View;

final class MemberButtonListener implements View.OnClickListener {

	private final GroupMemberAdapter adapter;

	private final String userId;

	private final String nickName;

	MemberButtonListener(GroupMemberAdapter adapter, String userId,
			String nickName) {
		this.adapter = adapter;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public final void onClick(View v) {
		adapter.showMemberMenu(userId, nickName);
	}
}
