/*
 * Dismisses the spinner's drop-down dialog when the cancel view is clicked; no item is selected.
 */
package com.oblalor.android.ui;

import android.view.View;

final class SpinnerCancelListener implements View.OnClickListener {
	final CustomSpinner spinner;

	SpinnerCancelListener(CustomSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onClick(View v) {
		spinner.dropDownDialog.dismiss();
	}
}
