/*
 * Contract through which the previewer and its camera callbacks report shutter, save and focus
 * outcomes to the hosting screen, and ask it for counts, limits, the save directory and screen
 * size.
 */
package com.oblalor.android.lib.camera;

import android.net.Uri;

public abstract interface CameraCallback {
	public abstract void onPhotoCaptured(Uri uri);

	public abstract void onCaptureError(Exception e);

	public abstract void onCaptureFinished(boolean success);

	public abstract void onAutoFocusFailed();

	public abstract int getPhotoCount();

	public abstract int getPhotoLimit();

	public abstract String getSaveDirectory();

	public abstract void showSavingDialog();

	public abstract void onPreviewReady();

	public abstract int getMinScreenSize();

	public abstract int getMaxScreenSize();
}
