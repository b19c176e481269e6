/*
 * Runnable that publishSuggestions posts to the UI thread. It wraps the published items in a new
 * HeaderFooterAdapter and installs that adapter on the popup's list.
 */
package com.oblalor.android.ui;

import java.util.ArrayList;

import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.ui.SuggestionPopupWindow.SuggestionThread;

final class SuggestionAdapterUpdater implements Runnable {
	final SuggestionThread thread;
	final ArrayList items;

	SuggestionAdapterUpdater(SuggestionThread thread, ArrayList list) {
		this.thread = thread;
		items = list;
	}

	@Override
	public final void run() {
		// The popup is passed as the ItemCreator, so its createView and bindView build the rows.
		// The whole adapter is replaced on each publish.
		HeaderFooterAdapter adapter = new HeaderFooterAdapter(thread.outer.activity, items, thread.outer);
		thread.outer.listView.setAdapter(adapter);
		Logger.debug("common", "suggestion adapter changed");
	}
}
