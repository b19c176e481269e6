/*
 * Reports the single button of alertDialog to the activity's positiveListener as button 0, the
 * same callback the two-button dialogs use.
 */
package com.oblalor.android.common;

import android.content.DialogInterface;

final class SingleButtonListener implements DialogInterface.OnClickListener {

	final GJActivity activity;
	
	SingleButtonListener(GJActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {

		if (activity.positiveListener != null) {
			activity.positiveListener.onClick(activity.alertDialog, 0);
		}
	}

}
