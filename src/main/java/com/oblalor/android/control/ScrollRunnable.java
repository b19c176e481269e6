/*
 * Scrolls the login screen's scroll view to 220 pixels from the top, with no horizontal offset.
 */
package com.oblalor.android.control;

final class ScrollRunnable implements Runnable {
	ScrollRunnable(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.scrollView.scrollTo(0, 220);
	}

	private final GJLifeLoginActivity activity;
}
