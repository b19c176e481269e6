/*
 * Closes the add-job dialog when its cancel button is tapped, without notifying any pick listener.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class AddJobDialogCancelListener implements View.OnClickListener {
	final AddJobDialog dialog;

	AddJobDialogCancelListener(AddJobDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.cancel();
	}
}
