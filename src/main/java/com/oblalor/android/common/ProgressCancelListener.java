/*
 * Passes a progress dialog's cancel to the activity's cancelListener, the same field
 * DialogCancelListener uses, and skips the call when it is null.
 */
package com.oblalor.android.common;

import android.content.DialogInterface;

/**
 * 进度条取消事件监听器
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final GJActivity activity;
	
	ProgressCancelListener(GJActivity activity) {
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface pdialog) {
		
		if (activity.cancelListener != null) {
			activity.cancelListener.onCancel(pdialog);
		}
		
	}
	
}
