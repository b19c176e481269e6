/*
 * Waits in the background on the flip lock for as long as the current item is shown. It then posts
 * the auto-flip task to the view, unless the lock is opened first.
 */
package com.oblalor.android.action;

final class ActionFirstTimeoutThread extends Thread {
	final ActionView actionView;
	
	ActionFirstTimeoutThread(ActionView actionView) {
		super();
		this.actionView = actionView;
	}
	
	@Override
	public final void run() {
		actionView.flipLock.close();
		
		try {
			ActionItem action = (ActionItem) actionView.items.get(actionView.currentIndex);
			if (action != null) {
				// The duration is in seconds, and zero or less falls back to 3, so a duration of 0
				// gives 3000 ms.
				int delay = (action.duration <= 0 ? 3 : action.duration) * 1000;
				
				if (!actionView.flipLock.block(delay)) {
					actionView.post(actionView.autoFlipTask);
				}
				else {
					actionView.removeCallbacks(actionView.autoFlipTask);
				}
			}
		}
		catch (Exception ime) {}
	}
}
