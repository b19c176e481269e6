/*
 * Works like the flip thread but for closing. It waits on the close lock for the current item's
 * duration and posts the auto-close task, but if the lock opens first, it removes any queued close
 * instead.
 */
package com.oblalor.android.action;

final class ActionSecondTimeoutThread extends Thread {
	final ActionView actionView;
	
	ActionSecondTimeoutThread(ActionView actionView) {
		super();
		this.actionView = actionView;
	}
	
	@Override
	public final void run() {
		actionView.closeLock.close();
		
		try {
			ActionItem action = (ActionItem) actionView.items
					.get(actionView.currentIndex);
			if (action != null) {
				// For example, a duration of 5 gives 5000 ms, and 0 gives 3000 ms.
				int delay = (action.duration <= 0 ? 3 : action.duration) * 1000;

				if (!actionView.closeLock.block(delay)) {
					actionView.post(actionView.autoCloseTask);
				} else {
					actionView.removeCallbacks(actionView.autoCloseTask);
				}
			}
		} catch (Exception ime) {
		}
	}
}
