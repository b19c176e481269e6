/*
 * Saves the JPEG data from a capture and reports the outcome to the screen. The bytes are decoded
 * to a bitmap and recompressed as quality-100 JPEG into a new timestamped file in the callback's
 * save directory. The file's URI is then passed to onPhotoCaptured. Success requires a file that
 * exists and is not empty. A save error goes to onCaptureError, and onCaptureFinished is called
 * whenever a callback is set.
 */
package com.oblalor.android.lib.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;

import com.oblalor.android.lib.util.FileType;
import com.oblalor.android.lib.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class PictureSaveCallback implements android.hardware.Camera.PictureCallback {
	final CameraPreviewer previewer;

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		boolean isSuccess = false;
		if (previewer.callback != null) {
			// Nothing is saved once this session's count reaches the limit, so onCaptureFinished
			// then receives false.
			if (previewer.callback.getPhotoCount() < previewer.callback.getPhotoLimit()) {
				try {
					BufferedOutputStream bos;
					File photoFile = FileUtil.createTimestampedFile(previewer.callback.getSaveDirectory(),
							FileType.image, "jpg");
					bos = new BufferedOutputStream(new FileOutputStream(photoFile));
					// decodeByteArray returns null for data it cannot decode, which raises the
					// NullPointerException caught below.
					BitmapFactory.decodeByteArray(data, 0, data.length).compress(Bitmap.CompressFormat.JPEG, 100,
							bos);
					bos.flush();
					bos.close();
					previewer.callback.onPhotoCaptured(Uri.fromFile(photoFile));
					if (photoFile.exists() && photoFile.length() > 0L) {
						isSuccess = true;
					} else {
						isSuccess = false;
					}
					// Runs only after a save attempt that did not throw.
					System.gc();
				} catch (OutOfMemoryError e) {
					if (previewer.callback != null) {
						previewer.callback.onCaptureError(new Exception("OutOfMemoryError:" + e.toString()));
					}
					System.gc();
				} catch (NullPointerException e) {
					if (previewer.callback != null) {
						previewer.callback.onCaptureError(new NullPointerException(
								"BitmapFactory can't create Bitmap using the byte[]:" + e.toString()));
					}
				} catch (Exception e) {
					if (previewer.callback != null) {
						previewer.callback.onCaptureError(e);
					}
				}
			}
		}
		if (previewer.callback != null) {
			previewer.callback.onCaptureFinished(isSuccess);
		}
	}

	PictureSaveCallback(CameraPreviewer camera) {
		super();
		previewer = camera;
	}
}
