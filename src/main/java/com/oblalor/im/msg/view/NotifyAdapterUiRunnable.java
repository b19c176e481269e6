/*
 * Refreshes the row's adapter; UserInfoLoadCallback.onFailure posts it to the UI thread so a
 * failed resend is redrawn.
 */
package com.oblalor.im.msg.view;

final class NotifyAdapterUiRunnable implements Runnable {

	final UserInfoLoadCallback callback;

	NotifyAdapterUiRunnable(final UserInfoLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.loadTask.item.adapter.notifyDataSetChanged();
	}

}
