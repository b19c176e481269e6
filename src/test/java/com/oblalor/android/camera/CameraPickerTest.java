/*
 * Exercises the in-app camera page under Robolectric's shadow camera. open() registers one
 * back-facing camera, starts the picker with the launching intent's action and extras, and drives
 * the previewer's surface callbacks itself so the camera is running. The test steps through each
 * shot by hand: the shutter asks for autofocus, the test fires the focus callback with success,
 * and the main looper then delivers the picture and the preview's return. The complete button
 * finishes the picker with RESULT_OK and the list of photo URIs under "photoUrisList".
 */
package com.oblalor.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.ChatRoomStarTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The in-app camera takes a picture through the (Robolectric) camera and returns the photo list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CameraPickerTest {

    @Test
    public void takePictureAndReturnThePhotoList() throws Exception {
        CameraPicker picker = open();
        CameraPreviewer previewer = picker.previewer;

        // shutter: focus is requested first; when it succeeds the picture is taken
        picker.onTakePicture(picker.findViewById(R.id.id_camera_imagebutton));
        // Nothing is shot before focus: the shutter only requests autofocus.
        assertTrue(shadowOf(previewer.camera).hasRequestedAutoFocus());
        // Reporting success is what lets the picker go on to take the picture.
        shadowOf(previewer.camera).invokeAutoFocusCallback(true, previewer.camera);
        // Robolectric's camera hands its frame to the picture callback
        shadowOf(Looper.getMainLooper()).idle();
        // the strip opens at the foot of the preview: a tap on the back button asks to give up the photo
        ChatRoomStarTest.tapWhere(picker.findViewById(R.id.back));
        // The confirmation message shows the tap reached the back button. The dialog is never
        // answered, and the photo is still returned below.
        assertEquals("确定放弃拍照吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        picker.findViewById(R.id.id_complete_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The extra is read back as a serializable list, and the cast is unchecked.
        List<Uri> photos = (List<Uri>) shadowOf(picker).getResultIntent().getSerializableExtra("photoUrisList");
        assertEquals(1, photos.size());
        // The stored file must hold the frame's bytes, not just exist.
        assertTrue(new File(photos.get(0).getPath()).length() > 0);
    }

    /** Each shutter tap takes a photo: the focus result that follows a tap shoots once the last shot is done. */
    @Test
    public void threeShutterTapsGiveThreePhotos() throws Exception {
        CameraPicker picker = open();
        CameraPreviewer previewer = picker.previewer;
        // One second of looper time lets the work posted during start-up run before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View shutter = picker.findViewById(R.id.id_camera_imagebutton);
        for (int i = 0; i < 3; i++) {
            long now = SystemClock.uptimeMillis();
            // A real down/up pair 100 ms apart, rather than performClick, goes through the
            // shutter's touch handling that starts the focus state.
            shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
            // the focus state ends 800 ms after the finger lifts; the picture is taken when focus is done
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each of the three taps must bring its own focus request. If a tap were dropped while
            // the previous shot was still in progress, this check would fail.
            assertTrue(shadowOf(previewer.camera).hasRequestedAutoFocus());
            shadowOf(previewer.camera).invokeAutoFocusCallback(true, previewer.camera);
            // the preview comes back and, 500 ms later, the picker is ready for the next shot
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        picker.findViewById(R.id.id_complete_button).performClick();
        List<Uri> photos = (List<Uri>) shadowOf(picker).getResultIntent().getSerializableExtra("photoUrisList");
        // Three taps and three focus successes give three photos.
        assertEquals(3, photos.size());
    }

    /** The camera page with a back camera and its preview surface up. */
    private static CameraPicker open() {
        GJApplication.sharedObject = new Object();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // ShadowCamera reports no cameras until one is added. Index 0 is the back camera the
        // picker opens.
        ShadowCamera.addCameraInfo(0, back);
        // as im.msg.view.CameraClickListener starts it
        Intent intent = new Intent(DingdongConstants.packageName + ".intent.ACTION_GET_GANJILIFECAMERA_PHOTOLIST")
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), CameraPicker.class)
                .putExtra("photoCount", 0).putExtra("photoRemain", 8).putExtra("photoSingel", false).putExtra("photoType", 1);
        // photoSingel false and photoRemain 8 are the extras under which the second test takes
        // three shots in one session.
        CameraPicker picker = Robolectric.buildActivity(CameraPicker.class, intent).setup().get();
        CameraPreviewer previewer = (CameraPreviewer) picker.findViewById(R.id.id_cameralib_surfaceview);
        // The surface callbacks are driven by hand so the previewer has a surface before any shot.
        // The 480 by 800 size gives it a portrait shape to fit its preview to.
        previewer.surfaceCreated(previewer.getHolder());
        previewer.surfaceChanged(previewer.getHolder(), 0, 480, 800);
        return picker;
    }
}
