/*
 * Dialog button listener that deletes the row's message through deleteMessage, which records
 * analytics and removes it from the adapter.
 */
package com.oblalor.im.msg.view;

import android.content.DialogInterface;

final class ResendCancelListener implements DialogInterface.OnClickListener {

	final AbstractChatItemView holder;

	ResendCancelListener(final AbstractChatItemView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		holder.deleteMessage();
	}
}
