/*
 * Dialog button listener that retries the row's message through resendMessage, which swaps the
 * failed icon for progress and resends.
 */
package com.oblalor.im.msg.view;

import android.content.DialogInterface;

final class ResendConfirmListener implements DialogInterface.OnClickListener {

	final AbstractChatItemView holder;

	ResendConfirmListener(final AbstractChatItemView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		holder.resendMessage();
	}

}
