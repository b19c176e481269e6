/*
 * Click listener for manage buttons shown to owner and executive-owner viewers. It holds the row's
 * authority, user id and nickname captured at bind time and opens showManagerMenu with them.
 */
package com.oblalor.im.adapter;

import android.view.View;

final class ManageButtonListener implements View.OnClickListener {

	private final GroupMemberAdapter adapter;

	private final int role;

	private final String userId;

	private final String nickName;

	ManageButtonListener(GroupMemberAdapter adaper, int role, String userId,
			String nickName) {
		this.adapter = adaper;
		this.role = role;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public final void onClick(View view) {
		adapter.showManagerMenu(role, userId, nickName);
	}

}
