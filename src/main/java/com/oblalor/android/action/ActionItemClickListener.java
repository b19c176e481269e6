/*
 * On a click, hands the item at the current index to the item listener. It then logs the click
 * with the crash reporter, along with the view's subtitle, page counts, selection index and action
 * URL.
 */
package com.oblalor.android.action;

import android.view.View;

import com.oblalor.android.GJApplication;

final class ActionItemClickListener implements View.OnClickListener {
	final ActionView actionView;
	
	ActionItemClickListener(ActionView actionView) { 
		this.actionView = actionView; 
	}
	
	@Override
	public final void onClick(View v) {
		ActionItem item = null;
		
		if (actionView.items != null && actionView.items.size() > 0) {
			item = (ActionItem) actionView.items.get(actionView.currentIndex);
			
			// Nothing is logged when no listener is set.
			if (item != null && actionView.itemListener != null) {
				actionView.itemListener.onItemSelected(item);
				
				GJApplication.getCrashReporter().logAction(actionView.subtitle, actionView.pageCount, actionView.currentPageIndex, actionView.selectedIndex, "" + item.id, "" + item.id, actionView.actionUrl);
			}
		}
	}
}
