package com.oblalor.im.msg.view;

import android.view.View;

final class ResendCancelListener implements View.OnClickListener {

	final AbstractChatItemView holder;

	ResendCancelListener(final AbstractChatItemView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// Cancelling the resend dialog deletes the message rather than keeping it.
		holder.deleteMessage();
	}
}
