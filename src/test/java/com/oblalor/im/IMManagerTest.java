/*
 * Tests the IM client against ApiServer, and also provides helpers that other tests call
 * statically: pointing the client at the server, logging in, posting, waiting and counting stored
 * messages. A login is written into the "userinfo" preferences before IMManager.start. Because
 * Robolectric only records started services, the test runs OpenSocketService itself.
 * ImSocketManager.threadCount becoming 1 marks a live connection, and 0 after stop marks it
 * closed. Stored chat messages are counted through the p2p message content URI.
 */
package com.oblalor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.oblalor.android.GJApplication;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.model.GroupMessage;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ImApis;
import com.oblalor.server.ServerData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After login the IM client connects to the web-IM stand-in, receives and stores a message
 * another user sends, sends one back, and stops on logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class IMManagerTest {

    private Application app;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts the server and gets its URL, then points the client at it.
        url = ApiServer.start();
        // the client notices its own close only when the next chunk arrives
        ImApis.heartbeatSeconds = 1;
        pointImAt(url);
    }

    @After
    public void tearDown() {
        // Stops the client after each test so that no connection thread carries over into the next
        // test in the same JVM.
        IMManager.getInstance().stop();
    }

    /** ImSocketManager read its addresses when first loaded; the stand-in's port is new. */
    public static void pointImAt(String url) {
        ImSocketManager.serverHost = "127.0.0.1";
        // The port is whatever follows the last colon, so a URL ending in ":54321" gives 54321.
        ImSocketManager.serverPort = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        ImSocketManager.baseUrl = url;
        // indexUrl is derived from the same base and must be reassigned with it, or it keeps the
        // old port.
        ImSocketManager.indexUrl = url + "/index.php";
    }

    /** Logs the account in the way LoginHelper stores a login. */
    public static ServerData.Account login(Application app, String name) {
        // A new account is added and given a session first, so that it has the sessionId and token
        // stored below.
        ServerData.Account a = ApiServer.data.addAccount(name, "secret", "");
        ApiServer.data.openSession(a);
        use(app, a);
        return a;
    }

    public static void use(Application app, ServerData.Account a) {
        // commit writes the preferences synchronously, so the client sees the login as soon as it
        // starts. The IM id is the account id prefixed with "im".
        app.getSharedPreferences("userinfo", 0).edit().putString("loginId", a.id).putString("loginName", a.name)
                .putString("sessionId", a.sessionId).putString("Token", a.token).putString("imId", "im" + a.id).commit();
    }

    /**
     * Sends body as JSON in a POST and returns the whole response as one string. With the "\\A"
     * delimiter the Scanner's next() reads everything, but it throws if the body is empty.
     */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds and fails with "timed out" after that. Each round runs
        // whatever is queued on the main looper, then sleeps 50 ms, so callbacks posted to the
        // main thread can make the condition true.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    public static int count(Application app, String selection, String... args) {
        Cursor c = app.getContentResolver().query(ImContentUris.p2pMessageUri, null, selection, args, null);
        try {
            // A null cursor counts as zero, and the cursor is always closed.
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Test
    public void messagesTravelBothWaysAndLogoutStopsTheConnection() throws Exception {
        ServerData.Account bob = ApiServer.data.addAccount("bob", "secret", "");
        ApiServer.data.openSession(bob);
        ServerData.Account alice = login(app, "alice");

        IMManager.getInstance().start(app, false, null, null);
        // The start call only records the service, so the test takes the recorded Intent and runs
        // the service's create and start itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OpenSocketService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(OpenSocketService.class, service).create().startCommand(0, 1);
        // One socket thread means the client is connected and can receive pushes.
        await(() -> ImSocketManager.getInstance().threadCount == 1);

        // bob writes to alice: it reaches her open connection and is stored with its talk
        String reply = post(url + "/message/ImSendMsg?token=" + bob.token,
                "{\"toId\":\"" + alice.id + "\",\"msgType\":\"private\",\"contents\":[\"你好，爱丽丝\"]}");
        assertEquals(0, new JSONObject(reply).getInt("errorCode"));
        // The pushed message is stored under the sender as pair user, and the talk list fills
        // separately, so each is awaited on its own.
        await(() -> count(app, "pair_user_id=?", bob.id) == 1);
        await(() -> !IMManager.getInstance().getSyncManager().getTalks().isEmpty());
        assertEquals(bob.id, IMManager.getInstance().getSyncManager().getTalks().get(0).userId);

        // alice answers through ChatManager: the stand-in stores it for bob
        GroupMessage.SenderInfo to = new GroupMessage.SenderInfo(false);
        to.userId = bob.id;
        to.userName = "bob";
        final boolean[] sent = new boolean[1];
        ChatManager.getInstance().sendText("你好，鲍勃", to, new ChatManager.ChatListener() {
            public void onSending(GroupMessage msg) {
                // The history query below filters on msgType=private, so the message is marked
                // private before sending.
                msg.messageType = "private";
            }

            public void onSuccess() {
                sent[0] = true;
            }

            public void onFailure(GroupMessage msg) {
            }
        });
        await(() -> sent[0]);
        String history = post(url + "/message/ImGetHistoryMsg?token=" + bob.token + "&toId=" + alice.id + "&msgType=private&lastMsgId=0&count=20", "");
        assertTrue(history, history.contains("你好，鲍勃"));

        // logout: the client closes its connection
        IMManager.getInstance().stop();
        // Logging out must end the socket thread. The one-second heartbeat set in setUp lets the
        // client notice its closed connection quickly.
        await(() -> ImSocketManager.getInstance().threadCount == 0);
    }

    /** A pushed batch that repeats a stored message still stores the new message behind it. */
    @Test
    public void aNewMessageAfterARepeatedOneIsStored() throws Exception {
        ServerData.Account carol = ApiServer.data.addAccount("carol", "secret", "");
        ServerData.Account dave = login(app, "dave");
        IMManager.getInstance().start(app, false, null, null);
        // Same connection set-up as the first test, so that the session manager is running before
        // messages are handed to it.
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> ImSocketManager.getInstance().threadCount == 1);
        // the chat database outlives a test in this JVM: ids of their own
        int stored = count(app, "pair_user_id=?", carol.id);
        // Using the current time as both msgId and msgSeq gives ids that no earlier run has
        // stored. updateTime is the same instant in seconds.
        long id = System.currentTimeMillis();
        JSONObject first = new JSONObject().put("toId", dave.id).put("toName", "dave").put("msgType", "private")
                .put("contents", new JSONArray().put("第一条")).put("msgId", id).put("msgSeq", id)
                .put("senderId", carol.id).put("senderName", "carol").put("updateTime", id / 1000);
        // The message is passed straight to handleMessage, as if the server had pushed it, without
        // going through the socket.
        IMManager.getInstance().getSessionManager().handleMessage(new JSONArray().put(first));
        await(() -> count(app, "pair_user_id=?", carol.id) == stored + 1);

        // the first message comes again, a new one behind it
        JSONObject second = new JSONObject(first.toString()).put("msgId", id + 1).put("msgSeq", id + 1)
                .put("contents", new JSONArray().put("第二条"));
        IMManager.getInstance().getSessionManager().handleMessage(new JSONArray().put(first).put(second));
        // The batch repeats the first message and adds the second, so the count must grow by
        // exactly one: the repeat is not stored again, and the new message behind it is not lost.
        await(() -> count(app, "pair_user_id=?", carol.id) == stored + 2);
    }
}
