/*
 * Runnable that moves the flip layout to its next page, or does nothing if the layout is null.
 */
package com.oblalor.android.action;

final class ActionRefreshTask implements Runnable {
	final ActionView actionView;
	
	ActionRefreshTask(ActionView actionView) { this.actionView = actionView; }
	
	@Override
	public final void run() {
		if (actionView.flipLayout != null) {
			actionView.flipLayout.flipToNext();
		}
	}
}
