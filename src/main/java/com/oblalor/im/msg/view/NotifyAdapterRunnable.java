/*
 * Refreshes the row's adapter; UserInfoLoadCallback.onSuccess posts it to the UI thread after a
 * resend succeeds.
 */
package com.oblalor.im.msg.view;

final class NotifyAdapterRunnable implements Runnable {

	final UserInfoLoadCallback callback;

	NotifyAdapterRunnable(final UserInfoLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.loadTask.item.adapter.notifyDataSetChanged();
	}
}
