package com.oblalor.im.msg.view;

import android.view.View;

final class ResendConfirmListener implements View.OnClickListener {

	final AbstractChatItemView holder;

	ResendConfirmListener(final AbstractChatItemView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// Confirming the dialog starts the resend.
		holder.resendMessage();
	}

}
