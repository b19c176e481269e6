/*
 * Handler for the picker's delayed re-arming. Message 555 clears captureTriggered, and no message
 * is acted on once the picker is destroyed.
 */
package com.oblalor.android.lib.camera;

import android.os.Handler;
import android.os.Message;

final class CameraPickerHandler extends Handler {
	final CameraPicker picker;

	@Override
	public final void handleMessage(Message msg) {
		if (!picker.destroyed) {
			switch (msg.what) {
			case 555:
				picker.captureTriggered = false;
				return;
			default:
				super.handleMessage(msg);
				return;
			}
		}
	}

	CameraPickerHandler(CameraPicker activity) {
		super();
		picker = activity;
	}
}
