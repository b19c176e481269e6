/*
 * Forwards a dialog cancel to the activity's cancelListener, reading the field at cancel time, and
 * does nothing when it is null.
 */
package com.oblalor.android.common;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final GJActivity activity;
	
	DialogCancelListener(GJActivity activity) {
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface dialog) {
		
		if (activity.cancelListener != null) {
			activity.cancelListener.onCancel(dialog);
		}
		
	}

}
