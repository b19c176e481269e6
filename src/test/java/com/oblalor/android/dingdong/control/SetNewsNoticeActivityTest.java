/*
 * Checks the quiet-hours and sound settings screen: what it saves locally on leaving and what it
 * pushes to the in-process server's pushSettings map, keyed by the logged-in user's id. Network
 * work finishes off the main thread, so each wait loop sleeps and then idles the main looper to
 * run the callbacks posted back. The label shown as the start of the quiet hours is stored in the
 * endTime field. Equal start and end hours block leaving the screen, and nothing is saved.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.im.IMManagerTest;
import com.oblalor.server.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SetNewsNoticeActivityTest {

    /** Quiet hours picked on the wheel and the sound switch are saved and synced to the server. */
    @Test
    public void quietHoursAndSoundAreSavedAndSynced() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The login must come before the screen opens, because the pushed settings are keyed by
        // this account's id.
        String id = IMManagerTest.login(app, "zhangsan").id;
        SetNewsNoticeActivity a = Robolectric.buildActivity(SetNewsNoticeActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.excute_layout).getVisibility());
        // opening the screen syncs the stored settings first
        for (int i = 0; i < 600 && !ApiServer.data.pushSettings.containsKey(id); i++) {
            Thread.sleep(50);
            // Idling after each sleep lets callbacks posted from background work run on the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the stored settings were not synced", ApiServer.data.pushSettings.containsKey(id));

        ((CheckBox) a.findViewById(R.id.news_no_excuse_id)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.excute_layout).getVisibility());
        // Before the wheel is used, the label shows hour 22, with two spaces on each side of the
        // colon.
        assertEquals("22  :  00", ((TextView) a.findViewById(R.id.excute_start_time_tv)).getText().toString());
        ((CheckBox) a.findViewById(R.id.news_sound_id)).setChecked(false);

        // the wheel opens on 03:00; sure picks it as the start of the quiet hours
        a.findViewById(R.id.excute_start_time_layout).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.btn_datetime_sure).performClick();
        // Confirming the wheel's initial value sets the label to 03:00 without scrolling.
        assertEquals("03  :  00", ((TextView) a.findViewById(R.id.excute_start_time_tv)).getText().toString());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        NotificationSettings saved = NotificationSettings.load();
        // The picked start hour 3 is stored as endTime, and startTime stays at 8. With the sound
        // box unchecked, remindType is 0.
        assertEquals(3, saved.endTime);
        assertEquals(8, saved.startTime);
        assertEquals(0, saved.remindType);
        // String.valueOf turns a missing entry into "null", so the loop keeps waiting instead of
        // throwing. The cap is 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && !String.valueOf(ApiServer.data.pushSettings.get(id)).contains("\"endtime\":\"3\""); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject synced = new JSONObject(ApiServer.data.pushSettings.get(id));
        assertEquals("3", synced.getString("endtime"));
        // The server copy holds the hour as the string "3", and the remind flags are joined with
        // underscores.
        assertEquals("0_0_0_1", synced.getString("remind"));
    }

    /** Equal start and end hours keep the screen open and save nothing. */
    @Test
    public void equalHoursAreRefused() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // Stores start 8 and end 22 first, so the screen opens on known values.
        NotificationSettings s = NotificationSettings.load();
        s.startTime = 8;
        s.endTime = 22;
        NotificationSettings.save(s);
        SetNewsNoticeActivity a = Robolectric.buildActivity(SetNewsNoticeActivity.class).setup().get();
        // The callback is invoked directly rather than through the wheel. Selecting 8 makes both
        // hours 8.
        a.onYearSelected("license_year_math", "8");
        a.onBackPressed();
        // The refusal keeps the activity open, and endTime on disk is still 22.
        assertTrue(!a.isFinishing());
        assertEquals(22, NotificationSettings.load().endTime);
    }
}
