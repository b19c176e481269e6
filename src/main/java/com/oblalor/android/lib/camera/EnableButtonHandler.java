/*
 * Receives the confirm dialog's dismiss message and re-enables the capture button that
 * showSavingDialog disabled.
 */
package com.oblalor.android.lib.camera;

import android.os.Handler;
import android.os.Message;

final class EnableButtonHandler extends Handler {
	final CameraPicker picker;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		picker.takePhotoButton.setEnabled(true);
	}

	EnableButtonHandler(CameraPicker activity) {
		super();
		picker = activity;
	}
}
