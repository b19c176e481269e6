/*
 * Follows the periodic location upload for a logged-in IM account. Logging in with an IM profile
 * schedules a repeating ten-minute alarm; the test takes that alarm's saved intent from the
 * AlarmManager shadow and delivers it directly to UploadLocationReceiver. The upload is checked on
 * the server profile and in the local user table. A broadcast carrying some other user's id must
 * then leave no alarm matching the first one. The location system properties are cleared at the
 * end.
 */
package com.oblalor.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;

import com.oblalor.android.GJApplication;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * An IM account's login sets the ten-minute alarm; when it fires, the current position goes
 * to the stand-in (latitude and longitude each in their own place) and the alarm of a user who is
 * no longer logged in is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class UploadLocationReceiverTest {

    @Test
    public void alarmUploadsThePositionOfTheLoggedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = ApiServer.start();
        IMManagerTest.pointImAt(url);
        // the device is located here (the Baidu stand-in reads these)
        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        // The network location provider is enabled too, so a position can be requested.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServerData.Account alice = IMManagerTest.login(app, "alice");
        // Creates the IM profile, giving the account a server-side user record that the upload can
        // update.
        IMManagerTest.post(url + "/friend/ImCreateImUser?token=" + alice.token, "{\"nickName\":\"爱丽丝\"}");
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        // the login also fetches the profile, which still has no position: it is saved before the alarm fires
        IMManagerTest.await(() -> IMManager.getInstance().getHeartbeatManager().getAccount().registerTime > 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 10 * 60 * 1000 = 600000 ms, the ten-minute repeat interval.
        assertEquals(10 * 60 * 1000, alarm.interval);
        // The alarm's PendingIntent keeps the intent it will broadcast, and the test reuses that
        // intent as the firing below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.oblalor.im.action.UPLOAD_LOCATION", fired.getAction());

        new UploadLocationReceiver().onReceive(app, fired);
        // Polls the server until gpsUpdateTime is present, which marks that an upload was stored;
        // only then are the coordinates read.
        IMManagerTest.await(() -> {
            String info = IMManagerTest.post(url + "/friend/ImGetImUserInfo?token=" + alice.token + "&userId=" + alice.id, "");
            return new JSONObject(info).getJSONObject("data").has("gpsUpdateTime");
        });
        JSONObject profile = new JSONObject(IMManagerTest.post(url + "/friend/ImGetImUserInfo?token=" + alice.token, "")).getJSONObject("data");
        // The 1e-6 tolerance allows for double rounding on the way through JSON.
        assertEquals(39.9, profile.getDouble("latitude"), 1e-6);
        assertEquals(116.4, profile.getDouble("longitude"), 1e-6);
        IMManagerTest.await(() -> {
            Cursor c = app.getContentResolver().query(ImContentUris.userUri, new String[]{"location"}, "user_id=?", new String[]{alice.id}, null);
            c.moveToFirst();
            String location = c.getString(0);
            c.close();
            // The local row stores "longitude,latitude", so 116.4 comes before 39.9, the reverse
            // of the server fields' order.
            return "116.4,39.9".equals(location);
        });

        // the alarm of another user is cancelled instead of uploading
        Intent stale = new Intent("com.oblalor.im.action.UPLOAD_LOCATION").putExtra("userId", "99999");
        new UploadLocationReceiver().onReceive(app, stale);
        // filterEquals compares action, data, type, class and categories but not extras, so no
        // remaining alarm may still be the upload alarm, whatever user id it carries.
        for (ShadowAlarmManager.ScheduledAlarm left : alarms.getScheduledAlarms()) {
            assertFalse(fired.filterEquals(shadowOf(left.operation).getSavedIntent()));
        }
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }
}
