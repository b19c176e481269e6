/*
 * Result handler shared by all three kick confirmations. It reads data_code from the returned
 * intent and shows a toast for success with the nickname, for a network error, or with the
 * server's data_message.
 */
package com.oblalor.im.adapter;

import android.content.Intent;

import com.oblalor.android.R;
import com.oblalor.im.callback.ActionHandler;

final class KickMemberResultCallback implements ActionHandler {

	final GroupMemberAdapter adapter;

	final String nickName;

	KickMemberResultCallback(GroupMemberAdapter adapter, String nickName) {
		this.adapter = adapter;
		this.nickName = nickName;
	}

	@Override
	public final void handleAction(Intent intent, Object... args) {
		// A missing data_code defaults to -1, so an intent without it shows the network-error
		// toast.
		int resultType = intent.getIntExtra("data_code", -1);
		if (resultType == 0) {
			adapter.activity.showToast(adapter.activity.getString(
					R.string.group_kick_member_success, nickName));
		} else if (resultType == -1) {
			adapter.activity.showToast("网络错误，请重试");
		} else {
			String errMsg = intent.getStringExtra("data_message");
			adapter.activity.showToast(errMsg);
		}
	}

}
