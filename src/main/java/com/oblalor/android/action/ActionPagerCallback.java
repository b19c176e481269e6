/*
 * Lets the pager ask whether selection is allowed, and maps index -1 to flipPage(false) and 1 to
 * flipPage(true); other indices are ignored.
 */
package com.oblalor.android.action;

import com.oblalor.android.lib.ui.SelectionCallback;

final class ActionPagerCallback implements SelectionCallback {
	final ActionView actionView;
	
	ActionPagerCallback(ActionView actionView) { this.actionView = actionView; }
	
	@Override
	public final boolean canSelect(int index) {
		boolean result = false;
		if (actionView.items != null) {
			int size = actionView.items.size();
			int count = 0;
			for (int i = 0; i < size; ++i) {
				ActionItem temp = (ActionItem) actionView.items.get(i);
				if (temp != null && temp.loaded) {
					++count;
				}
			}
			
			// Selection is refused only when exactly one item is loaded: 1 of 3 loaded gives
			// false, while 0 or 2 give true.
			result = count != 1;
		}
		
		return result;
	}

	@Override
	public final void onSelected(int index) {
		switch (index) {
		case -1: 
			actionView.flipPage(false);
			break;
		case 1: 
			actionView.flipPage(true);
			break; 
		}
	}

}
