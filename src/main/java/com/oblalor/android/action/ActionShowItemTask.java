/*
 * Runs when an item is shown. It logs an exposure of the current item to the crash reporter with
 * the view's title and paging state, sends a "classify_activity_show" event carrying the item's
 * title, and then starts the auto-close timer.
 */
package com.oblalor.android.action;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;
import java.util.Vector;

final class ActionShowItemTask implements Runnable {
	final ActionView actionView;
	
	ActionShowItemTask(ActionView actionView) {
		this.actionView = actionView;
	}
	
	@Override
	public final void run() {
		Vector<ActionItem> items = actionView.items;
		if (items != null && items.size() > 0) {
			ActionItem currentItem = (ActionItem) items.get(actionView.currentIndex);
			if (currentItem != null) {
				GJApplication.getCrashReporter()
						.logAction(
								actionView.title,
								actionView.pageCount,
								actionView.currentPageIndex,
								actionView.selectedIndex,
								""
										+ currentItem.id,
								""
										+ currentItem.id,
								actionView.actionUrl);

				// 运营位总曝光
				HashMap<String, String> propertyValueMap = new HashMap<String, String>();
				propertyValueMap.put("专题名", currentItem.title);
				AppUtils.onEventWithMap(
						actionView.context,
						"classify_activity_show",
						propertyValueMap);
			}
			
			// The timer starts whenever the list is non-empty, even if the current entry is null.
			actionView.startAutoClose();
		}
	}
}
