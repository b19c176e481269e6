/*
 * Handles clicks on the custom dialog's single button: it removes that managed dialog, then passes
 * the click to the activity's positive listener.
 */
package com.oblalor.android.common;

import android.view.View;

final class OneButtonListener implements View.OnClickListener {

	final GJActivity activity;
	final int dialogId;
	
	OneButtonListener(GJActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	public final void onClick(View v) {
		// 唯一的一个确定按钮
		activity.removeDialog(dialogId);

		if (activity.positiveListener != null) {
			activity.positiveListener.onClick(activity.customDialog, 0);
		}
			
	}

}
