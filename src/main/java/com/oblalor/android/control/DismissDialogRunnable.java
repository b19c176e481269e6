/*
 * Dismisses the login screen's tip popup, but only while the activity is not finishing and the
 * popup is still showing.
 */
package com.oblalor.android.control;

final class DismissDialogRunnable implements Runnable {
	DismissDialogRunnable(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.isFinishing() && activity.tipPopup.isShowing()) {
			activity.tipPopup.dismiss();
		}
	}

	private final GJLifeLoginActivity activity;
}
