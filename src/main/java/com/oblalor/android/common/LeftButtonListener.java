/*
 * Handles the cancel button of a custom dialog view. It removes the dialog by its id, then reports
 * button 1 on customDialog to negativeListener, if set.
 */
package com.oblalor.android.common;

import android.view.View;

final class LeftButtonListener implements View.OnClickListener {

	final GJActivity activity;
	final int dialogId;
	
	LeftButtonListener(GJActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	public final void onClick(View v) {
		// 取消按钮
		activity.removeDialog(dialogId);

		if (activity.negativeListener != null) {
			activity.negativeListener.onClick(activity.customDialog, 1);
		}
	}

}
