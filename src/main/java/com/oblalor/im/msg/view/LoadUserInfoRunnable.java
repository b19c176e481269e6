/*
 * Completes the message's to info from the adapter's self info, then asks ChatManager to resend
 * it. When to exists but has no userName, only name and avatar are copied. When to is null, the
 * whole self-info object is assigned. Either way retrySend runs, and UserInfoLoadCallback
 * refreshes the list afterwards.
 */
package com.oblalor.im.msg.view;

import com.oblalor.im.ChatManager;
import com.oblalor.model.GroupMessage;

/** 补全接收方信息并重新发送消息 */
final class LoadUserInfoRunnable implements Runnable {

	final AbstractChatItemView item;

	LoadUserInfoRunnable(final AbstractChatItemView item) {
		this.item = item;
	}

	@Override
	public void run() {
		/*要发送到哪里*/
		if (item.message.sender.source.to != null) {
			/*如果to里面没有用户名，则保存以前的用户名*/
			if (item.message.sender.source.to.userName == null && item.adapter != null) {
				final GroupMessage.SenderInfo senderInfo = item.adapter.getSelfInfo();
				if (senderInfo != null) {
					item.message.sender.source.to.userName = senderInfo.userName;
					item.message.sender.source.to.avatar = senderInfo.avatar;
				}
			}
		} else {
			// adapter may be null in this branch.
			final GroupMessage.SenderInfo senderInfo = item.adapter != null ? item.adapter.getSelfInfo() : null;
			if (senderInfo != null) {
				item.message.sender.source.to = senderInfo;
			}
		}
		// Runs even when no self info was found, so the message is retried with whatever to it
		// already has.
		ChatManager.getInstance().retrySend(item.message.sender.source, new UserInfoLoadCallback(this));
	}

}
