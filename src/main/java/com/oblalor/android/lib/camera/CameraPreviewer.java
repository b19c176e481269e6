/*
 * Surface view that owns the hardware camera and its preview. The surface callbacks drive its
 * lifecycle. Creation opens the camera and attaches the display, a size change applies the current
 * preview size with smaller fallbacks, and destruction releases the camera. autoFocus starts the
 * focus-then-shoot chain through the helper objects built in each constructor, and
 * startFocusSequence later restarts the preview through the UI handler. Methods that touch the
 * camera synchronize on this view, and the helpers report to the screen through callback.
 */
package com.oblalor.android.lib.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreviewer extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Tracks whether startPreview has run, so stopPreview calls the camera only while a preview is
	 * running.
	 */
	private boolean isPreviewRun;
	Camera camera;
	CameraCallback callback;
	private SurfaceHolder surfaceHolder;
	Handler uiHandler;
	private Camera.AutoFocusCallback autoFocusCallback;
	Camera.ShutterCallback shutterCallback;
	Camera.PictureCallback pictureCallback;

	public CameraPreviewer(Context c) {
		super(c);
		isPreviewRun = false;
		// Every constructor builds the same helpers, and each helper keeps a reference back to
		// this view.
		uiHandler = new PreviewHandler(this);
		autoFocusCallback = new AutoFocusCallbackImpl(this);
		shutterCallback = new ShutterCallbackImpl(this);
		pictureCallback = new PictureSaveCallback(this);
		initHolder();
	}

	public CameraPreviewer(Context c, AttributeSet attr) {
		super(c, attr);
		isPreviewRun = false;
		uiHandler = new PreviewHandler(this);
		autoFocusCallback = new AutoFocusCallbackImpl(this);
		shutterCallback = new ShutterCallbackImpl(this);
		pictureCallback = new PictureSaveCallback(this);
		initHolder();
	}

	public CameraPreviewer(Context c, AttributeSet attr, int style) {
		super(c, attr, style);
		isPreviewRun = false;
		uiHandler = new PreviewHandler(this);
		autoFocusCallback = new AutoFocusCallbackImpl(this);
		shutterCallback = new ShutterCallbackImpl(this);
		pictureCallback = new PictureSaveCallback(this);
		initHolder();
	}

	// SurfaceHolder.Callback
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// An open failure is dropped here; camera stays null and later steps check for that.
			openCamera();
			if (camera != null)
				camera.setPreviewDisplay(holder);
		} catch (CameraException e) {
		} catch (IOException e) {
			// If the display cannot be attached, the camera is released and cleared, so
			// surfaceChanged opens a new one through ensureCamera.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		configurePreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	// 自动对焦
	public final synchronized void autoFocus() {
		try {
			// If opening failed, camera is null; the resulting exception lands in the catch and is
			// reported as an autofocus failure, which lets the picker re-arm capture.
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			// 如果onAutoFocus抛出异常，导致拍照没有被执行。当手指放开后始终没有很好的机制触发拍照
			if (callback != null) {
				new CameraException("Camera Auto Focus Failed!");
				callback.onAutoFocusFailed();
			}
		}
	}

	public final void setCallback(CameraCallback callback) {
		this.callback = callback;
	}

	private void initHolder() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/* 创建相机对象 */
	private synchronized Camera openCamera() throws CameraException {
		// Reuses an open camera, and wraps a RuntimeException from Camera.open in CameraException.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				throw new CameraException(e);
			}
		}
		return camera;
	}

	private synchronized void ensureCamera() throws CameraException {
		if (camera == null)
			camera = openCamera();
	}

	/* 设置预览界面大小 */
	private synchronized void configurePreview(SurfaceHolder holder) {
		try {
			ensureCamera();
		} catch (CameraException e) {
			return;
		} finally {
			// This block runs even after the catch returns, and then does nothing because camera
			// is still null.
			if (camera != null) {
				Camera.Parameters params = camera.getParameters();
				// The camera's current preview size is applied first; the fallbacks are tried only
				// if that throws.
				final Camera.Size PictureSize = params.getPreviewSize();
				final int pictureWidth = PictureSize.width;
				final int pictureHeight = PictureSize.height;
				params.setPreviewSize(pictureWidth, pictureHeight);
				setPreviewSizeWithFallback(camera, holder, params, pictureWidth, pictureHeight, false);
			}
		}
	}

	private void setPreviewSizeWithFallback(Camera theCamera, SurfaceHolder theHolder, Camera.Parameters params,
			int width, int height, boolean isReset) {
		try {
			// Each attempt sets the size on the same params, attaches the display, applies the
			// parameters and starts the preview. If one throws, the next size is tried in the
			// order 512x384, 320x240, 213x350, and an error is passed to onCaptureError at each
			// step.
			applyPreviewSize(theCamera, theHolder, params, width, height);
		} catch (Exception e) {
			if (callback != null) {
				callback.onCaptureError(e);
			}
			try {
				applyPreviewSize(theCamera, theHolder, params, 512, 384);
			} catch (Exception e1) {
				if (callback != null) {
					callback.onCaptureError(e);
				}
				try {
					applyPreviewSize(theCamera, theHolder, params, 320, 240);
				} catch (Exception e2) {
					if (callback != null) {
						callback.onCaptureError(e1);
					}
					try {
						applyPreviewSize(theCamera, theHolder, params, 213, 350);
					} catch (Exception e3) {
						if (callback != null) {
							callback.onCaptureError(e2);
						}
					}
				}
			}
		}
	}

	private void applyPreviewSize(Camera theCamera, SurfaceHolder theHolder, Camera.Parameters params,
			int width, int height) throws Exception {
		// The width and height set the preview size.
		params.setPreviewSize(width, height);
		theCamera.setPreviewDisplay(theHolder);
		theCamera.setParameters(params);
		theCamera.startPreview();
		// Set only after startPreview returns, so an attempt that fails leaves it unchanged.
		isPreviewRun = true;
	}

	/* 停止预览 */
	private synchronized void stopPreview() {
		if (camera != null && isPreviewRun)
			camera.stopPreview();
		// Cleared even when nothing was stopped.
		isPreviewRun = false;
	}

	/* 重新预览 */
	final synchronized void resumePreview() {
		// The preview stops after takePicture, so this restarts it for the next shot. It does
		// nothing when there is no camera.
		if (camera != null) {
			camera.startPreview();
			isPreviewRun = true;
		}
	}

	/* 释放相机 */
	private synchronized void releaseCamera() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			isPreviewRun = false;
		}
	}

	public final void startFocusSequence() {
		// Message 2 at 300 ms does nothing in PreviewHandler. Message 1 at 800 ms restarts the
		// preview and calls onPreviewReady.
		uiHandler.sendEmptyMessageDelayed(2, 300L);
		uiHandler.sendEmptyMessageDelayed(1, 800L);
	}

	public final void destroy() {
		// Drops every helper reference, so the view must not be used for capture afterwards.
		releaseCamera();
		surfaceHolder = null;
		camera = null;
		callback = null;
		uiHandler = null;
		autoFocusCallback = null;
		shutterCallback = null;
		pictureCallback = null;
		System.gc();
	}
}
