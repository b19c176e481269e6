/*
 * Dismisses the popup when its content root is clicked, which in turn fires the popup's
 * OnDismissListener.
 */
package com.oblalor.android.ui;

import android.view.View;

final class PopupDismissOnClickListener implements View.OnClickListener {
	final CarFilterPopup popup;

	PopupDismissOnClickListener(CarFilterPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
	}
}
