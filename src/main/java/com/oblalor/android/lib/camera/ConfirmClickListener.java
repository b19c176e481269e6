/*
 * Accepts the last photo and restarts the preview. It ends the screen in single mode, or once this
 * session's count reaches the remaining allowance, for example after two photos when photoRemain
 * is 2.
 */
package com.oblalor.android.lib.camera;

import android.content.DialogInterface;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraPicker picker;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		picker.preview.startFocusSequence();
		if (picker.singlePhotoMode) {
			picker.finishWithPhotos();
			return;
		} else {
			if (picker.photoUris.size() >= picker.getPhotoLimit()) {
				picker.finishWithPhotos();
			}
			return;
		}
	}

	ConfirmClickListener(CameraPicker activity) {
		picker = activity;
	}
}
