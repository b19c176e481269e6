/*
 * Robolectric test of the app gallery: the recommended and utility grids fill from ApiServer.
 * Tapping a recommended app and confirming its dialog starts ApkInstallerService with the app's
 * name and APK URL.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.oblalor.android.ApkInstallerService;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DonkeyGalleryActivityTest {

    /**
     * Runs up to 200 rounds of a 50 ms sleep followed by a main-looper idle, about 10 seconds in
     * all. It stops early once the condition holds, then asserts the condition so that a timeout
     * fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The recommended apps come from the server; confirming one downloads its APK. */
    @Test
    public void recommendedAppIsDownloaded() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        DonkeyGalleryActivity a = Robolectric.buildActivity(DonkeyGalleryActivity.class).setup().get();
        GridView apps = (GridView) a.findViewById(R.id.grid_recommend);
        waitFor(() -> apps.getAdapter() != null);
        // The server supplies two recommended apps and three utilities.
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals(3, ((GridView) a.findViewById(R.id.grid_utils)).getAdapter().getCount());

        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        // The confirm dialog is reached through the activity's dialog field, and its right button
        // starts the download.
        a.dialog.findViewById(R.id.right_btn).performClick();

        // The download is started as a service through the application, so its Intent is read from
        // the application's shadow.
        Intent download = shadowOf(GJApplication.getInstance()).getNextStartedService();
        assertEquals(ApkInstallerService.class.getName(), download.getComponent().getClassName());
        assertEquals("悦市招聘", download.getStringExtra("extra_apk_name"));
        assertTrue(download.getStringExtra("extra_apk_url").endsWith("/apk/com.example.jobs.apk"));
    }
}
