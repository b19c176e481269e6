/*
 * Handles the alert dialog's button by dismissing the dialog and then finishing the activity that
 * owns the web chrome client.
 */
package com.oblalor.android.action;

import android.content.DialogInterface;

final class ActionAlertClickListener implements android.content.DialogInterface.OnClickListener {
	final ActionWebChromeClient chromeClient;
	
	ActionAlertClickListener(ActionWebChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		chromeClient.activity.finish();
	}
}
