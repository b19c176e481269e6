/*
 * On retake, deletes the photo just taken, which also removes it from the result list, and
 * restarts the preview.
 */
package com.oblalor.android.lib.camera;

import android.content.DialogInterface;

final class RetakeClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraPicker picker;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		picker.deletePhoto(picker.lastPhotoUri);
		picker.preview.startFocusSequence();
	}

	RetakeClickListener(CameraPicker activity) {
		picker = activity;
	}
}
