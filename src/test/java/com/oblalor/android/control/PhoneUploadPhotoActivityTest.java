/*
 * Runs the phone side of photo upload against the app server returned by
 * PublishTestSupport.startApp. The first test fetches a pairing code over HTTP and enters it. It
 * then follows the activity through the album pick, whose result is delivered with receiveResult,
 * and through the upload toggle's states until the activity finishes. The second test builds the
 * QR CaptureActivity from the started Intent and reports the preview surface as created by hand.
 * It then checks through reflection that the private camera is previewing again after a pause and
 * resume.
 */
package com.oblalor.android.control;

import static com.oblalor.android.publish.control.PublishTestSupport.startApp;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.GJAlbumActivity;
import com.oblalor.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PhoneUploadPhotoActivityTest {

    /** The phone joins the computer's upload with its code, sends a picked photo and finishes. */
    @Test
    public void photoGoesToTheComputer() throws Exception {
        String server = startApp();
        String code;
        // The \\A delimiter makes the Scanner return the whole body as one token, which is then
        // parsed as JSON for its code.
        try (InputStream in = new URL(server + "/phoneupload/code").openStream()) {
            code = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("code");
        }
        PhoneUploadPhotoActivity a = Robolectric.buildActivity(PhoneUploadPhotoActivity.class,
                new Intent(GJApplication.getInstance(), PhoneUploadPhotoActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.verify_code)).setText(code);
        a.findViewById(R.id.verify_code_ok).performClick();
        // The album is started for a result only after the code is accepted, so the test waits for
        // it rather than checking at once.
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GJAlbumActivity.class.getName(), album.getComponent().getClassName());

        // A real 64 by 64 JPEG is written to the cache directory, so the picked Uri points at a
        // readable image file.
        File photo = new File(a.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Uri> picked = new ArrayList<Uri>();
        picked.add(Uri.fromFile(photo));
        // The album's reply is delivered to the activity as a list of one Uri under the
        // photoUrisList extra.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photoUrisList", picked));
        Button toggle = (Button) a.findViewById(R.id.upload_toggle);
        // The toggle reads 开始上传 before the upload and 完成上传 once it is done. A second click then
        // finishes the activity.
        assertEquals("开始上传", toggle.getText().toString());
        toggle.performClick();
        waitUntil(() -> "完成上传".equals(toggle.getText().toString()));

        Thread.sleep(250);
        toggle.performClick();
        waitUntil(a::isFinishing);
    }

    /** The QR scan screen, paused under a dialog while its preview surface stays, previews again on resume. */
    @Test
    public void scanPreviewRunsAgainAfterPause() throws Exception {
        startApp();
        PhoneUploadPhotoActivity a = Robolectric.buildActivity(PhoneUploadPhotoActivity.class,
                new Intent(GJApplication.getInstance(), PhoneUploadPhotoActivity.class)).setup().get();
        a.findViewById(R.id.setup_qr_code_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.get().findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake surface is never created on its own, so each registered callback is told by
        // hand, as a real surface would report.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The surface stays created across the pause, so on resume the preview must restart
        // without a new surfaceCreated call.
        capture.pause().resume();
        // camera is a private field, so reflection reads the Camera instance, and its shadow
        // reports whether the preview is running.
        Field camera = CaptureActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        assertTrue(shadowOf((Camera) camera.get(capture.get())).isPreviewing());
    }
}
