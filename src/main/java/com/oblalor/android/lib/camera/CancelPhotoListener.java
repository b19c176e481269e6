/*
 * When the confirm dialog is cancelled, deletes the photo just taken and restarts the preview so
 * another can be taken.
 */
package com.oblalor.android.lib.camera;

import android.content.DialogInterface;

final class CancelPhotoListener implements android.content.DialogInterface.OnCancelListener {
	final CameraPicker picker;

	@Override
	public final void onCancel(DialogInterface dialog) {
		picker.deletePhoto(picker.lastPhotoUri);
		picker.preview.startFocusSequence();
	}

	CancelPhotoListener(CameraPicker activity) {
		picker = activity;
	}
}
