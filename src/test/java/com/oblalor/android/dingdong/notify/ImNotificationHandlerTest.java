/*
 * Runs the IM client against the in-process server with ImNotificationHandler attached, then has a
 * second account send the logged-in user a chat message. setUp must run first: it saves the notice
 * settings, starts the server, shortens the heartbeat and points the IM client at the server. The
 * helper then waits for the socket thread and for the message to be stored locally. Only after
 * that does each test check the notification manager, for a single notice or for none. tearDown
 * stops the IM manager so its socket work does not carry over into the next test.
 */
package com.oblalor.android.dingdong.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.OpenSocketService;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ImApis;
import com.oblalor.server.ServerData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ImNotificationHandlerTest {

    private Application app;
    private String url;
    private NotificationManager nm;

    @After
    public void tearDown() {
        IMManager.getInstance().stop();
    }

    /** The IM client runs with the app's notification handler; bob writes to alice. */
    private void bobWritesToAlice() throws Exception {
        // The sender gets an account and an open session, which supplies the token used in the
        // send URL.
        ServerData.Account bob = ApiServer.data.addAccount("bob", "secret", "");
        ApiServer.data.openSession(bob);
        ServerData.Account alice = IMManagerTest.login(app, "alice");
        // Starting the manager only queues OpenSocketService. The next line builds that service
        // from the recorded intent and runs it.
        IMManager.getInstance().start(app, false, new ImNotificationHandler(app), null);
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Sending waits for the socket thread, so the message arrives over an open connection.
        IMManagerTest.await(() -> ImSocketManager.getInstance().threadCount == 1);
        String reply = IMManagerTest.post(url + "/message/ImSendMsg?token=" + bob.token,
                "{\"toId\":\"" + alice.id + "\",\"msgType\":\"private\",\"contents\":[\"在吗？想问下价格\"]}");
        // The raw reply is the failure message, so an errorCode other than 0 shows the server's
        // answer.
        assertEquals(reply, 0, new JSONObject(reply).getInt("errorCode"));
        // The message counts as received once exactly one row for the sender's id is stored
        // locally.
        IMManagerTest.await(() -> IMManagerTest.count(app, "pair_user_id=?", bob.id) == 1);
    }

    /** The stand-in runs and alice's notice settings are the given ones. */
    private void setUp(int receiveImState, int remindType) throws Exception {
        NotificationSettings s = NotificationSettings.load();
        s.receiveImState = receiveImState;
        s.remindType = remindType;
        // Settings are saved before the client starts, so the handler reads these values.
        NotificationSettings.save(s);
        app = RuntimeEnvironment.getApplication();
        url = ApiServer.start();
        // A 1-second heartbeat keeps the socket's timing short for the test.
        ImApis.heartbeatSeconds = 1;
        IMManagerTest.pointImAt(url);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A new chat message shows a status-bar notice with the sound and vibration the settings ask for. */
    @Test
    public void newMessageShowsANotice() throws Exception {
        // Chat notices on (1) with remindType 0, the value the settings screen stores for sound
        // off.
        setUp(1, 0);
        bobWritesToAlice();
        IMManagerTest.await(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(n.tickerText), n.tickerText.toString().contains("发来1条消息"));
        // With sound off, the notice's defaults contain only vibration.
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
    }

    /** With chat notices off the message is stored but no notice shows. */
    @Test
    public void chatNoticesOffShowNothing() throws Exception {
        // Chat notices off (0), while remindType 1 is left on.
        setUp(0, 1);
        bobWritesToAlice();
        // Nothing appears when no notice is shown, so there is no condition to wait for. A fixed
        // 500 ms pause gives the handler time to act.
        Thread.sleep(500);
        assertEquals(0, shadowOf(nm).size());
    }
}
