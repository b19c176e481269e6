/*
 * On dismiss, stores SystemClock.elapsedRealtime in the popup and then forwards the event to any
 * outside listener. That clock only moves forward, so the stored time is unaffected by wall-clock
 * changes.
 */
package com.oblalor.android.ui;

import android.os.SystemClock;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final CarFilterPopup popup;

	PopupDismissListener(CarFilterPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onDismiss() {
		// record dismiss time
		popup.lastDismissTime = SystemClock.elapsedRealtime();
		if (popup.dismissListener != null) {
			popup.dismissListener.onDismiss();
		}
	}
}
