/*
 * Handles the result intent of a chat request. It closes the activity's progress dialog on every
 * outcome, then reads the integer extra "data_code", which becomes -1 when missing, and picks what
 * to show from it.
 */
package com.oblalor.common;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.callback.ActionHandler;

final class ChatResultCallback implements ActionHandler {
	final BaseActivity activity;
	final int requestType;

	ChatResultCallback(BaseActivity activity, int type) {
		this.activity = activity;
		requestType = type;
	}

	@Override
	public final void handleAction(Intent intent, Object... extra) {
		activity.dismissProgressDialog();
		int code = intent.getIntExtra("data_code", -1);
		// Code 0 is success. For request types 1 and 2 a code message is logged first, then the
		// group create/edit screen opens with an empty argument.
		if (code == 0) {
			if (requestType == 1 || requestType == 2) {
				GJApplication.getCrashReporter().logCodeMessage(12047, requestType + "");
			}
			ActivityLauncher.startGroupCreateEdit(activity, "");
		} else if (code == -1) {
			// -1 covers both a missing extra and a network failure. The toast asks the user to
			// retry.
			activity.showToast("网络错误，请重试");
		} else if (code == 42101 || code == 42102) {
			String[] userIds = new String[0];
			ActivityLauncher.startHtml5Page(activity, "个人等级",
					userIds != null && userIds.length > 0
							? "http://static.example/ng/app/client/common/index.html#app/client/app/group_chat/chat/view/level_personal.js?tips=true&user_id="
									+ userIds[0]
							: "http://static.example/ng/app/client/common/index.html#app/client/app/group_chat/chat/view/level_personal.js?tips=true");
		} else {
			String msg = intent.getStringExtra("data_message");
			activity.showToast(msg);
		}
	}
}
