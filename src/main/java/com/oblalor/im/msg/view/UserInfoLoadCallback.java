/*
 * Receives the result of ChatManager.retrySend and redraws the list on the UI thread after both
 * success and failure. Nothing happens while the message is still sending, or when the row has no
 * activity.
 */
package com.oblalor.im.msg.view;

import com.oblalor.im.ChatManager;
import com.oblalor.model.GroupMessage;

/** 重新发送消息回调 */
final class UserInfoLoadCallback implements ChatManager.ChatListener {

	final LoadUserInfoRunnable loadTask;

	UserInfoLoadCallback(final LoadUserInfoRunnable loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void onSuccess() {
		if (loadTask.item.activity != null) {
			// runOnUiThread runs the refresh at once when already on the UI thread; otherwise it
			// posts it there.
			loadTask.item.activity.runOnUiThread(new NotifyAdapterRunnable(this));
		}
	}

	@Override
	public void onFailure(final GroupMessage data) {
		if (loadTask.item.activity != null) {
			loadTask.item.activity.runOnUiThread(new NotifyAdapterUiRunnable(this));
		}
	}

	@Override
	public void onSending(final GroupMessage data) {
	}
}
