/*
 * Handles a click on the close control by removing the item at the current index. If items remain,
 * the pages are rebuilt from them; if none remain, both timers stop, the child views are cleared
 * and the content view is hidden.
 */
package com.oblalor.android.action;

import android.view.View;

final class ActionCloseClickListener implements View.OnClickListener {
	final ActionView actionView;
	
	ActionCloseClickListener(ActionView actionView) { this.actionView = actionView; }
	
	@Override
	public final void onClick(View v) {
		// The index check keeps remove from throwing when currentIndex is past the end of the
		// list.
		if (actionView.items != null && actionView.items.size() > 0 && actionView.currentIndex < actionView.items.size()) {
			ActionHelper.recordAdClosed();
			actionView.items.remove(actionView.currentIndex);
			
			if (actionView.items.size() > 0) {
				actionView.buildPages();
			}
			else {
				if (actionView.contentView != null) {
					actionView.stopAutoFlip();
					actionView.stopAutoClose();
					
					actionView.removeAllViews();
					
					actionView.contentView.setVisibility(View.GONE);
				}
			}
		}
	};
}
