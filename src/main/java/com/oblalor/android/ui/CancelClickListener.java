/*
 * Closes the geography picker dialog when its cancel text button is clicked, without reporting any
 * pick to the listener.
 */
package com.oblalor.android.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final GeographyPickerDialog geographyDialog;
	
	/**
	 * 构造器
	 * @param geographyDialog 地址选择弹出框对象
	 */
	CancelClickListener(final GeographyPickerDialog geographyDialog) {
		this.geographyDialog = geographyDialog;
	}
	
	@Override
	public final void onClick(final View view) {
		geographyDialog.dialog.dismiss();
	}
}
