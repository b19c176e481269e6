/*
 * Forwards the popup window's dismiss event to the owner's SuggestionListener and does nothing
 * when no listener is set.
 */
package com.oblalor.android.ui;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
	final SuggestionPopupWindow owner;

	DismissListener(SuggestionPopupWindow window) {
		owner = window;
	}

	@Override
	public final void onDismiss() {
		if (owner.listener != null) {
			owner.listener.onDismissed();
		}
	}
}
