/*
 * Forwards a negative click to the activity's negativeListener as button 1 on twoButtonDialog,
 * ignoring the dialog and button it receives.
 */
package com.oblalor.android.common;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {

	final GJActivity activity;
	
	NegativeButtonListener(GJActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 取消按钮

		if (activity.negativeListener != null) {
			activity.negativeListener.onClick(activity.twoButtonDialog, 1);
		}
	}

}
