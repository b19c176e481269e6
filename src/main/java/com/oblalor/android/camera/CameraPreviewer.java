/*
 * Camera preview view that opens the device camera when its surface appears. It fits preview and
 * picture sizes to the screen sizes the listener reports, rotates and resizes itself to the
 * display, and shoots through auto-focus. Surface callbacks drive the lifecycle: surfaceCreated
 * opens and attaches the camera, surfaceChanged reapplies settings, and surfaceDestroyed releases
 * it. triggerAutoFocus leads to AutoFocusCallbackImpl, which calls takePicture with the shutter
 * and picture callbacks held here; the shutter posts to PreviewHandler, which also reapplies
 * settings on message 1. The camera, listener and handler fields are shared with those
 * package-private helpers, and methods that touch the camera synchronize on this view.
 */
package com.oblalor.android.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.camera.CameraCallback;
import com.oblalor.android.lib.camera.CameraException;
import com.oblalor.android.lib.util.Logger;

import java.util.List;

public class CameraPreviewer extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Open camera handle or null. openCamera sets it through bindCamera and releaseCamera clears
     * it; the focus callback and PreviewHandler read it directly.
     */
    Camera camera;

    /**
     * Index used by applyCameraSettings to look up the camera's mounting orientation and facing;
     * the no-index legacy open path leaves it unchanged.
     */
    private int cameraId;

    /**
     * Facing of the opened camera, updated only when the indexed open paths succeed.
     */
    int cameraFacing = CameraInfo.CAMERA_FACING_BACK;

    private SurfaceHolder surfaceHolder;

    /**
     * Size lists read from the camera parameters in bindCamera; either may be null, and then the
     * matching chosen size keeps its earlier value.
     */
    List<Size> supportedPreviewSizes;

    List<Size> supportedPictureSizes;

    private SensorManager sensorManager = null;

    private SensorEventListener sensorListener = null;

    /**
     * AutoFocusCallbackImpl copies this reference, not the array contents, into lastGravity just
     * before takePicture, so lastGravity points at the array held at the moment of the shot.
     */
    float[] gravity = null;

    float[] lastGravity = null;

    /**
     * Supplies the min and max screen sizes and receives focus-failure, preview-ready and saving
     * events. bindCamera and applyCameraSettings call its size getters, so it must be set before
     * the surface is created.
     */
    CameraCallback listener;

    /**
     * Both sizes are picked by chooseOptimalSize in bindCamera and applied to the camera
     * parameters; previewSize also drives the view's layout size.
     */
    Size previewSize;

    Size pictureSize;

    /**
     * True after the activity was forced to landscape; each normal pass through the settings
     * resets it to false before the M9 and failure branches may set it again.
     */
    boolean orientationLocked = false;

    /**
     * Built on the looper of the thread constructing the view. getHandler returns it, and destroy
     * nulls it.
     */
    Handler handler = new PreviewHandler(this);

    private AutoFocusCallback autoFocusCallback = new AutoFocusCallbackImpl(this);

    /**
     * Each callback keeps a reference to this previewer; triggerAutoFocus leads to takePicture
     * with shutterCallback and pictureCallback.
     */
    Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);

    Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);

    /**
     * Every constructor ends in initView, so the surface callback and sensor registration exist
     * from construction.
     */
    public CameraPreviewer(Context context) {
        super(context);
        initView();
    }

    public CameraPreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraPreviewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Overrides View.getHandler, so callers such as ThumbnailClickListener post to PreviewHandler
     * rather than the view's attach-time handler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Opens or reconnects the camera and points its preview at this surface; any failure releases
     * the camera so later steps see null.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception exception) {
            releaseCamera();
        }
    }

    /**
     * Every format or size change reruns the full settings pass, which stops, resizes and restarts
     * the preview.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        applyCameraSettings();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Focus is the first step of a shot, because the callback shoots when focus ends. Any
     * exception here, including one from a null camera, is reported through onAutoFocusFailed when
     * a listener is set.
     */
    public final synchronized void triggerAutoFocus() {
        try {
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            if (listener != null) {
                new CameraException("Camera Auto Focus Failed!");
                listener.onAutoFocusFailed();
            }
        }
    }

    public final void setListener(CameraCallback l) {
        listener = l;
    }

    /**
     * The push-buffer surface type is the one old platform versions need for a camera preview. The
     * orientation-sensor registration at game rate lasts until destroy unregisters it.
     */
    private void initView() {

        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        sensorListener = new SensorListener(this);
        sensorManager = (SensorManager) GJApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * With several cameras, every back-facing one is opened in turn and the last one that opens is
     * kept. Each newly opened camera releases the earlier handle before replacing the field. A single
     * camera is opened at index 0 whatever its facing. An existing camera is unlocked and
     * reconnected instead of reopened, and failures there are only logged.
     */
    private synchronized Camera openCamera() {
        if (camera == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    CameraInfo cameraInfo = new CameraInfo();
                    int cameraCount = Camera.getNumberOfCameras();
                    if (cameraCount > 1) {
                        for (int i = 0; i < cameraCount; i++) {
                            Camera.getCameraInfo(i, cameraInfo);
                            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                                try {
                                    // Camera.open throws RuntimeException when a camera cannot be
                                    // opened; that index is skipped silently and the loop goes on.
                                    Camera opened = Camera.open(i);
                                    releaseCamera();
                                    camera = opened;
                                    bindCamera(camera);
                                    if (camera != null) {
                                        cameraId = i;
                                        cameraFacing = cameraInfo.facing;
                                    }
                                } catch (RuntimeException e) {
                                }
                            }
                        }
                    } else {
                        try {
                            Camera.getCameraInfo(0, cameraInfo);
                            camera = Camera.open(0);
                            bindCamera(camera);
                            if (camera != null) {
                                cameraId = 0;
                                cameraFacing = cameraInfo.facing;
                            }
                        } catch (RuntimeException e) {
                        }
                    }
                } else {
                    // Before Gingerbread there are no camera indexes, so the no-argument open is
                    // used and cameraId and cameraFacing are not touched.
                    camera = Camera.open();
                    bindCamera(camera);
                }
            } catch (Exception e) {
                Logger.debug("ganji", e.getMessage());
                releaseCamera();
            } catch (Error e) {
                Logger.debug("ganji", e.getMessage());
                releaseCamera();
            }
        } else {
            try {
                camera.unlock();
            } catch (Exception e) {
                Logger.debug("ganji", e.getMessage());
            }

            try {
                camera.reconnect();
            } catch (Exception e) {
                Logger.debug("ganji", e.getMessage());
            }
        }
        // May be null when no camera could be opened; callers test the field.
        return camera;
    }

    @SuppressWarnings("deprecation")
    private synchronized void applyCameraSettings() {

        int rotation = 0;
        try {
            String modle = android.os.Build.MODEL;
            String device = android.os.Build.DEVICE;
            // For model M9 or M8, or device MX2 or MX, the camera is released first so openCamera
            // opens it fresh instead of unlocking and reconnecting it.
            if ("M9".equalsIgnoreCase(modle) || "MX2".equalsIgnoreCase(device) || "MX".equalsIgnoreCase(device)
                    || "M8".equalsIgnoreCase(modle)) {
                releaseCamera();
            }
            openCamera();

        } catch (Throwable e) {
            // After a throwable from releasing or opening, the stop, resize and restart steps
            // below run on whatever camera is still held, and the throwable is rethrown at the
            // end.
            if (camera != null) {
                stopPreview();
                try {
                    camera.setPreviewDisplay(getHolder());
                } catch (Exception exception) {
                    Logger.debug("ganji", exception.getMessage());
                }

                Camera.Parameters parameters = camera.getParameters();

                try {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    camera.setParameters(parameters);
                } catch (Exception e1) {
                    Logger.debug("ganji", e1.getMessage());
                }

                try {
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    camera.setParameters(parameters);
                } catch (Exception exception) {
                    Logger.debug("ganji", exception.getMessage());
                }

                postInvalidate();
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                try {
                    Activity activity = (Activity) getContext();
                    int id = cameraId;
                    Camera instanceCam = camera;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        CameraInfo info = new CameraInfo();
                        Camera.getCameraInfo(id, info);
                        int degrees = 0;
                        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                            case Surface.ROTATION_90:
                                degrees = 90;
                                break;
                            case Surface.ROTATION_180:
                                degrees = 180;
                                break;
                            case Surface.ROTATION_270:
                                degrees = 270;
                                break;
                        }

                        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                            rotation = (info.orientation + degrees) % 360;
                            rotation = (360 - rotation) % 360;
                        } else {
                            rotation = (info.orientation - degrees + 360) % 360;
                        }
                        instanceCam.setDisplayOrientation(rotation);
                    } else {
                        instanceCam.setDisplayOrientation(90);
                    }
                    orientationLocked = false;
                    layoutParams.width = listener.getMinScreenSize();
                    layoutParams.height = (int) (listener.getMinScreenSize() * ((float) previewSize.width / previewSize.height));
                    if (layoutParams.height < listener.getMaxScreenSize()) {
                        layoutParams.height = listener.getMaxScreenSize();
                        layoutParams.width = (int) (listener.getMaxScreenSize() * ((float) previewSize.height / previewSize.width));
                    }
                    if ("M9".equalsIgnoreCase(android.os.Build.MODEL)) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                            ((GJLifeActivity) listener).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            orientationLocked = true;

                            camera.setDisplayOrientation(0);
                            layoutParams.width = 960;
                            layoutParams.height = 640;

                        } else {
                            layoutParams.width = 640;
                            layoutParams.height = 960;
                        }
                    }
                    setLayoutParams(layoutParams);
                } catch (NoSuchMethodError ex) {
                    Logger.debug("ganji", ex.getMessage());
                    ((GJLifeActivity) listener).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    orientationLocked = true;
                    int width = layoutParams.width;
                    layoutParams.width = layoutParams.height;
                    layoutParams.height = width;
                    setLayoutParams(layoutParams);
                    if ("M9".equalsIgnoreCase(android.os.Build.MODEL)) {
                        layoutParams.width = 960;
                        layoutParams.height = 640;
                        setLayoutParams(layoutParams);
                    }
                } catch (Exception ex) {
                    Logger.debug("ganji", ex.getMessage());
                    ((GJLifeActivity) listener).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    orientationLocked = true;
                    int width = layoutParams.width;
                    layoutParams.width = layoutParams.height;
                    layoutParams.height = width;
                    setLayoutParams(layoutParams);
                    if ("M9".equalsIgnoreCase(android.os.Build.MODEL)) {
                        layoutParams.width = 960;
                        layoutParams.height = 640;
                        setLayoutParams(layoutParams);
                    }
                }

                try {
                    startPreview();
                } catch (Exception e1) {
                    Logger.debug("ganji", e1.getMessage());
                    try {
                        releaseCamera();
                        startPreview();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        releaseCamera();
                    }
                }
                postInvalidate();
            }
            throw e;
        }

        if (camera != null) {
            stopPreview();
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (Exception exception) {
                Logger.debug("ganji", exception.getMessage());
            }

            Camera.Parameters parameters = camera.getParameters();

            // The same parameters object is set twice, so a rejected picture size does not undo an
            // accepted preview size; a null chosen size fails here and is only logged.
            try {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                camera.setParameters(parameters);
            } catch (Exception e1) {
                Logger.debug("ganji", e1.getMessage());
            }

            try {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                camera.setParameters(parameters);
            } catch (Exception exception) {
                Logger.debug("ganji", exception.getMessage());
            }

            postInvalidate();
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            try {
                // getContext must be an Activity; a failed cast lands in the Exception branch
                // below.
                Activity activity = (Activity) getContext();
                int id = cameraId;
                Camera instanceCam = camera;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    CameraInfo info = new CameraInfo();
                    Camera.getCameraInfo(id, info);
                    // Display rotation maps to 0, 90, 180 or 270 degrees; ROTATION_0 and any other
                    // value keep 0.
                    int degrees = 0;
                    switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                    }

                    // Front cameras are mirrored, so the sum is negated. For example, orientation
                    // 270 at rotation 90 gives (270+90)%360=0, then 0, and at rotation 0 it gives
                    // 270, then 90. Back cameras subtract instead: orientation 90 at rotation 0
                    // gives 90, and at rotation 90 it gives 0.
                    if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        rotation = (info.orientation + degrees) % 360;
                        rotation = (360 - rotation) % 360;
                    } else {
                        rotation = (info.orientation - degrees + 360) % 360;
                    }
                    instanceCam.setDisplayOrientation(rotation);
                } else {
                    instanceCam.setDisplayOrientation(90);
                }
                orientationLocked = false;
                // The view spans the smaller screen size across and keeps the preview's ratio
                // down, growing to the larger screen size if too short. With min 720, max 1280 and
                // preview 1280x720, the height is 1280 and stays. With preview 640x480 the height
                // of 960 is below 1280, so it becomes 1280 and the width becomes 1280*480/640=960,
                // wider than the 720 minimum.
                layoutParams.width = listener.getMinScreenSize();
                layoutParams.height = (int) (listener.getMinScreenSize() * ((float) previewSize.width / previewSize.height));
                if (layoutParams.height < listener.getMaxScreenSize()) {
                    layoutParams.height = listener.getMaxScreenSize();
                    layoutParams.width = (int) (listener.getMaxScreenSize() * ((float) previewSize.height / previewSize.width));
                }
                // The M9 model gets fixed sizes. Up to Gingerbread it is forced to landscape
                // through the listener, which must then be a GJLifeActivity, with orientation 0
                // and 960x640; later versions get 640x960.
                if ("M9".equalsIgnoreCase(android.os.Build.MODEL)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                        ((GJLifeActivity) listener).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        orientationLocked = true;

                        camera.setDisplayOrientation(0);
                        layoutParams.width = 960;
                        layoutParams.height = 640;

                    } else {
                        layoutParams.width = 640;
                        layoutParams.height = 960;
                    }
                }
                setLayoutParams(layoutParams);
            } catch (NoSuchMethodError ex) {
                Logger.debug("ganji", ex.getMessage());
                ((GJLifeActivity) listener).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationLocked = true;
                int width = layoutParams.width;
                layoutParams.width = layoutParams.height;
                layoutParams.height = width;
                setLayoutParams(layoutParams);
                if ("M9".equalsIgnoreCase(android.os.Build.MODEL)) {
                    layoutParams.width = 960;
                    layoutParams.height = 640;
                    setLayoutParams(layoutParams);
                }
            } catch (Exception ex) {
                Logger.debug("ganji", ex.getMessage());
                ((GJLifeActivity) listener).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationLocked = true;
                int width = layoutParams.width;
                layoutParams.width = layoutParams.height;
                layoutParams.height = width;
                setLayoutParams(layoutParams);
                if ("M9".equalsIgnoreCase(android.os.Build.MODEL)) {
                    layoutParams.width = 960;
                    layoutParams.height = 640;
                    setLayoutParams(layoutParams);
                }
            }

            // startPreview reopens a released camera first. If starting fails, the camera is
            // released and one fresh open-and-start is tried; if that fails too, the camera is
            // left released.
            try {
                startPreview();
            } catch (Exception e) {
                Logger.debug("ganji", e.getMessage());
                try {
                    releaseCamera();
                    startPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    releaseCamera();
                }
            }
            postInvalidate();
        }
    }

    /**
     * Picks the size nearest h in height among those whose width/height ratio lies within 0.1 of
     * w/h, or the nearest height overall if none fits; a strict comparison keeps the earlier entry
     * on ties. For w=1280, h=720 with 640x480, 1920x1080 and 1280x720, 640x480 (ratio 1.33) is
     * skipped and 1280x720 (off by 0) beats 1920x1080 (off by 360). A null or empty list gives
     * null.
     */
    private static Size chooseOptimalSize(final List<Size> supportedPreviewSizes, int w, int h) {

        final double ASPECT_TOLERANCE = 0.1;

        double targetRatio = (double) w / h;

        if (supportedPreviewSizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Size size : supportedPreviewSizes) {

            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }

        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : supportedPreviewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Passes the listener's max screen size as width and min as height, so the target ratio is
     * landscape, for example 1280/720.
     */
    private void bindCamera(Camera instance) {

        this.camera = instance;

        if (this.camera != null) {

            // 预览的尺寸
            supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            // 支持的拍照文件大小
            supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();

            // 计算最佳的预览尺寸
            if (supportedPreviewSizes != null) {
                previewSize = chooseOptimalSize(supportedPreviewSizes, listener.getMaxScreenSize(), listener.getMinScreenSize());
            }

            // 计算最佳的拍照尺寸
            if (supportedPictureSizes != null) {
                pictureSize = chooseOptimalSize(supportedPictureSizes, listener.getMaxScreenSize(), listener.getMinScreenSize());
            }
        }
        postInvalidate();
    }

    /**
     * The preview callback is cleared and the preview stopped before release. The field is nulled
     * even when release throws, so later null checks skip the dead handle.
     */
    public final synchronized void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            stopPreview();
            try {
                camera.release();
            } catch (Exception exception) {
                Logger.debug("ganji", exception.getMessage());
            }
            camera = null;
        }
    }

    /**
     * openCamera runs first, so a camera released by an earlier step is reopened; a failure to
     * start, including with no camera, releases it.
     */
    private synchronized void startPreview() {
        openCamera();
        try {
            camera.startPreview();
        } catch (Exception exception) {
            releaseCamera();
        }
    }

    /**
     * Ignores a null camera and only logs failures, so it can be called in any state.
     */
    private synchronized void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception exception) {
                Logger.debug("ganji", exception.getMessage());
            }
        }
    }

    /**
     * Runs for PreviewHandler message 1; exceptions from the settings pass are swallowed so they
     * do not reach the handler.
     */
    final synchronized void refreshPreview() {
        try {
            applyCameraSettings();
            if (camera != null) {
                postInvalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queues message 2 and then message 1 on the previewer's handler, where they run in that
     * order. Message 1 reapplies the settings and then reports onPreviewReady.
     */
    public final void sendPreviewMessages() {
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
    }

    /**
     * Releases the camera, drops the callbacks, handler and listener, and unregisters the sensor
     * listener; helpers that later read these fields find them null.
     */
    public final void destroy() {
        releaseCamera();
        surfaceHolder = null;
        camera = null;
        listener = null;
        handler = null;
        autoFocusCallback = null;
        shutterCallback = null;
        pictureCallback = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        System.gc();
    }
}
