/*
 * Closes the share dialog without sharing anything when the cancel row is tapped.
 */
package com.oblalor.android.ui;

import android.view.View;

final class ShareCancelClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	ShareCancelClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
