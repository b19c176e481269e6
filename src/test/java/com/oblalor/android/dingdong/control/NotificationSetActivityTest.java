/*
 * Drives the notification settings screen with the in-process API server running. The test turns
 * the status-bar tools checkbox off, then back on, across two activity instances, checking the
 * saved NotificationSettings and the count of posted notifications each time. The second instance
 * starts from what the first saved, so the two halves must run in this order. Each screen is
 * closed with onBackPressed before its settings are read back.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class NotificationSetActivityTest {

    /** Turning the status-bar tools off hides their options and removes the notification; on shows it again. */
    @Test
    public void toolsToggleRemovesAndShowsTheNotification() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // setup() takes the activity through create, start and resume, so the checkbox listeners
        // are in place before the toggle below.
        NotificationSetActivity a = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.notification_tool)).setChecked(false);
        // Unchecking the tools box hides the options group at once, before anything is saved.
        assertEquals(View.GONE, a.findViewById(R.id.operate_set).getVisibility());
        // The stored settings are read only after leaving the screen, which the assertions below
        // depend on.
        a.onBackPressed();
        // Tools off is stored as 1 in spare1, and the notification manager then holds no
        // notification.
        assertEquals(1, NotificationSettings.load().spare1);
        assertEquals(0, shadowOf(nm).size());

        NotificationSetActivity b = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        // The fresh instance loads the stored off state, so the options start hidden without any
        // click.
        assertEquals(View.GONE, b.findViewById(R.id.operate_set).getVisibility());
        ((CheckBox) b.findViewById(R.id.notification_tool)).setChecked(true);
        ((CheckBox) b.findViewById(R.id.ding_checkbox)).setChecked(false);
        b.onBackPressed();
        // Turning tools back on stores 0 in spare1, the unchecked ding box stores 1 in spare3, and
        // exactly one notification is posted again.
        assertEquals(0, NotificationSettings.load().spare1);
        assertEquals(1, NotificationSettings.load().spare3);
        assertEquals(1, shadowOf(nm).size());
    }
}
