/*
 * Handles preview events on the thread that built the previewer. Message 3 from the shutter shows
 * the saving dialog, 1 restarts the preview and reports readiness, and 2 or any other code does
 * nothing.
 */
package com.oblalor.android.lib.camera;

import android.os.Handler;
import android.os.Message;

final class PreviewHandler extends Handler {
	final CameraPreviewer previewer;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
		case 2:
			if (previewer.camera != null) {
			}
			break;
		case 1:
			previewer.resumePreview();
			if (previewer.callback != null) {
				previewer.callback.onPreviewReady();
			}
			break;
		case 3:
			if (previewer.callback != null) {
				previewer.callback.showSavingDialog();
			}
			break;
		}
		
	}

	PreviewHandler(CameraPreviewer camera) {
		super();
		previewer = camera;
	}
}
