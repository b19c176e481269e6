/*
 * Opens the camera once the preview surface exists and passes every preview frame to a zxing
 * reader. On the first frame that decodes, it returns the text together with a small bitmap of
 * that frame. The camera is released in onPause and when the surface goes away. onResume reopens
 * it only while the surface is still alive, so a pause that keeps the surface does not leave the
 * preview dark.
 */
package com.oblalor.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 解码，认出后带着结果（"result"，CustomerResult）返回 RESULT_OK。
 * 没有相机时直接返回（RESULT_CANCELED）。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves every frame, and decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Null whenever no camera is held; onResume and closeCamera both rely on this.
     */
    private Camera camera;

    /**
     * Set only between surfaceCreated and surfaceDestroyed, so onResume never reopens the camera
     * on a dead surface.
     */
    private SurfaceHolder surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure here ends the activity without setting a result. This includes the
            // NullPointerException that follows when Camera.open returns null on a device without
            // a back-facing camera.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        // The camera must stop drawing into a surface that no longer exists, so it is released
        // here as well as in onPause.
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surface != null && camera == null) {
            surfaceCreated(surface);
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before super.onPause so the device is free again while this
        // activity is in the background.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        // zxing reads only the luminance plane at the start of the NV21 buffer. The crop covers
        // the whole frame, and false means the image is not mirrored.
        Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
                size.height, false));
        if (result != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 80, jpeg);
            // Decoded down to a longer side of at most about 256 px: the caller shows the frame as a small
            // thumbnail, and a full frame would pass the binder limit of the result intent.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // For a 640x480 preview, 640 / 128 gives 5. BitmapFactory rounds a sample size down to
            // a power of two, so each side is divided by 4, giving 160x120.
            options.inSampleSize = Math.max(1, Math.max(size.width, size.height) / 128);
            Bitmap frame = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
            setResult(RESULT_OK, new Intent().putExtra("result", new CustomerResult(result.getText(), frame)));
            finish();
        }
    }

    /** 一帧里的二维码，没有时为 null */
    final Result decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints already set on the reader instead of setting them up
            // again for every frame.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // This runs whether a code was found or not, so state from one frame never carries
            // into the next.
            reader.reset();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is detached first, so no frame reaches onPreviewFrame after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
