/*
 * Checked exception the previewer uses to wrap a failure from Camera.open.
 */
package com.oblalor.android.lib.camera;

public final class CameraException extends Exception {
	private static final long serialVersionUID = 9143559222080303120L;

	public CameraException(String message) {
		super(message);
	}

	public CameraException(Throwable throwable) {
		super(throwable);
	}
}
