package com.oblalor.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.List;

/** J119: the in-app camera takes a picture through the (Robolectric) camera and returns the photo list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CameraPickerTest {

    @Test
    public void takePictureAndReturnThePhotoList() throws Exception {
        GJApplication.sharedObject = new Object();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // as im.msg.view.CameraClickListener starts it
        Intent intent = new Intent(DingdongConstants.packageName + ".intent.ACTION_GET_GANJILIFECAMERA_PHOTOLIST")
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), CameraPicker.class)
                .putExtra("photoCount", 0).putExtra("photoRemain", 8).putExtra("photoSingel", false).putExtra("photoType", 1);
        CameraPicker picker = Robolectric.buildActivity(CameraPicker.class, intent).setup().get();
        CameraPreviewer previewer = (CameraPreviewer) picker.findViewById(R.id.id_cameralib_surfaceview);
        previewer.surfaceCreated(previewer.getHolder());
        previewer.surfaceChanged(previewer.getHolder(), 0, 480, 800);

        // shutter: focus is requested first; when it succeeds the picture is taken
        picker.onTakePicture(picker.findViewById(R.id.id_camera_imagebutton));
        assertTrue(shadowOf(previewer.camera).hasRequestedAutoFocus());
        shadowOf(previewer.camera).invokeAutoFocusCallback(true, previewer.camera);
        // Robolectric's camera hands its frame to the picture callback
        shadowOf(Looper.getMainLooper()).idle();

        picker.findViewById(R.id.id_complete_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<Uri> photos = (List<Uri>) shadowOf(picker).getResultIntent().getSerializableExtra("photoUrisList");
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0).getPath()).length() > 0);
    }
}
