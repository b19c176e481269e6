/*
 * Forwards a positive click to the activity's positiveListener as button 0 on twoButtonDialog,
 * ignoring the dialog and button it receives.
 */
package com.oblalor.android.common;

import android.content.DialogInterface;

final class PositiveButtonListener implements DialogInterface.OnClickListener {

	final GJActivity activity;
	
	PositiveButtonListener(GJActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 确定按钮

		if (activity.positiveListener != null) {
			activity.positiveListener.onClick(activity.twoButtonDialog, 0);
		}
	}

}
