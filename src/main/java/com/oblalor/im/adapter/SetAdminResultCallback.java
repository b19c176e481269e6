/*
 * Reports the add-manager result as a toast. Code 0 means success, -1 means a network error and is
 * also used when data_code is absent, and any other code shows the returned data_message.
 */
package com.oblalor.im.adapter;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class SetAdminResultCallback implements ActionHandler {

	final GroupMemberAdapter adapter;

	SetAdminResultCallback(GroupMemberAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleAction(Intent intent, Object... args) {
		int resultType = intent.getIntExtra("data_code", -1);
		if (resultType == 0) {
			adapter.activity.showToast("已设为管理员");
		} else if (resultType == -1) {
			adapter.activity.showToast("网络错误，请重试");
		} else {
			String errMsg = intent.getStringExtra("data_message");
			adapter.activity.showToast(errMsg);
		}
	}
}
