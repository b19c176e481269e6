/*
 * Exercises the one-to-one chat screen with the IM client connected to the test server. The first
 * test sends a text and reads it back through the other account's history. The other two seed
 * messages so that some exist only on the server and some arrive over the IM socket into the local
 * chat database. They then check the order the screen shows, including pages fetched on pull-down.
 * Tests that start the IM client stop IMManager at the end, because the client and the chat
 * database persist in this JVM.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.OpenSocketService;
import com.oblalor.model.GroupMessage;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class IMChatRoomActivityTest {

    @Test
    public void aSentTextReachesTheOtherUser() throws Exception {
        ImTestLogin login = new ImTestLogin();
        // ActivityLauncher builds the intent, so its extras are the ones the chat screen reads for
        // a private talk with the friend account.
        Intent intent = ActivityLauncher.createIntent(RuntimeEnvironment.getApplication(), login.friend.id, "lisi", null, "private");
        IMChatRoomActivity activity = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.send_msg_edittext)).setText("你好[微笑]");
        activity.findViewById(R.id.send_text).performClick();

        // History is read as the friend with toId set to the sender, so it reflects only what
        // actually reached the server.
        String path = "/message/ImGetHistoryMsg?toId=" + login.me.id;
        ImTestLogin.waitFor(() -> login.asFriend(path).contains("你好"));
        assertTrue(login.asFriend(path).contains("你好[微笑]"));
        // The input box is expected to be emptied once the send goes through.
        assertEquals("", ((EditText) activity.findViewById(R.id.send_msg_edittext)).getText().toString());
        // the notice for a non-friend comes first, then the sent text
        assertEquals(2, activity.chatAdapter.getCount());
        assertEquals("你好[微笑]", activity.chatAdapter.getMessage(1).msgBody.getContent().getContent());
    }

    /** The room shows the talk's stored messages, newest last, and older pages from the server on pull-down; opened again, all stored ones. */
    @Test
    public void storedAndServerHistoryShow() throws Exception {
        ImTestLogin login = new ImTestLogin();
        Application app = RuntimeEnvironment.getApplication();
        // the chat database outlives a test in this JVM: a talk of its own
        ServerData.Account wang = ApiServer.data.addAccount("wangwu", "abc123", "");
        ApiServer.data.openSession(wang);
        // 25 older messages, written on another phone: on the server only
        for (int i = 1; i <= 25; i++) {
            login.post(login.me, "/message/ImSendMsg", "{\"toId\":\"" + wang.id + "\",\"msgType\":\"private\",\"contents\":[\"旧" + i + "\"]}");
        }
        // two from wangwu, received here when the IM client connects: stored
        for (int i = 1; i <= 2; i++) {
            // Waiting over a second between sends gives the two messages different seconds, so
            // their order does not depend on tie-breaking.
            Thread.sleep(1100);
            login.post(wang, "/message/ImSendMsg", "{\"toId\":\"" + login.me.id + "\",\"msgType\":\"private\",\"contents\":[\"新" + i + "\"]}");
        }
        // The order matters: point the client at the server, start IMManager, then run the socket
        // service it asked for by hand. Receiving the two messages over that socket is what stores
        // them, and the await holds until both rows exist for this pair.
        IMManagerTest.pointImAt(login.server);
        IMManager.getInstance().start(app, false, null, null);
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        IMManagerTest.await(() -> IMManagerTest.count(app, "pair_user_id=?", wang.id) == 2);
        Intent intent = ActivityLauncher.createIntent(app, wang.id, "wangwu", null, "private");
        IMChatRoomActivity activity = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();
        // On opening, only the two stored messages show; the 25 server-only ones need pull-down.
        ImTestLogin.waitFor(() -> texts(activity).size() == 2);
        assertEquals(Arrays.asList("新1", "新2"), texts(activity));

        // pull-down: a page from the server (20 up to the oldest shown one), then the rest
        new ChatListLoadMoreListener(activity).onRefresh();
        // The first page is 20 messages ending at the oldest one shown, the first of the two
        // stored messages. It adds the 19 older ones, the 7th to the 25th, giving 19 + 2 = 21
        // messages, with the 7th at the top.
        ImTestLogin.waitFor(() -> texts(activity).size() == 21);
        assertEquals("旧7", texts(activity).get(0));
        new ChatListLoadMoreListener(activity).onRefresh();
        // The second pull fetches the remaining six older messages, the 1st to the 6th: 21 + 6 =
        // 27.
        ImTestLogin.waitFor(() -> texts(activity).size() == 27);
        List<String> all = texts(activity);
        assertEquals(Arrays.asList("旧1", "旧25", "新1", "新2"), Arrays.asList(all.get(0), all.get(24), all.get(25), all.get(26)));

        // Reopening shows that the pulled pages were stored: the new screen shows all 27 from the
        // database, in the same order, without any pull-down.
        activity.finish();
        IMChatRoomActivity again = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();
        ImTestLogin.waitFor(() -> texts(again).size() == 27);
        assertEquals(all, texts(again));
        IMManager.getInstance().stop();
    }

    /** Stored messages of one second show in the order they came, not reversed. */
    @Test
    public void storedMessagesOfOneSecondShowInTheirOrder() throws Exception {
        ImTestLogin login = new ImTestLogin();
        Application app = RuntimeEnvironment.getApplication();
        // the chat database outlives a test in this JVM: a talk of its own (wangwu's id is storedAndServerHistoryShow's)
        ApiServer.data.addAccount("wangwu", "abc123", "");
        ServerData.Account zhao = ApiServer.data.addAccount("zhaoliu", "abc123", "");
        ApiServer.data.openSession(zhao);
        // three from zhaoliu at the start of one second, received when the IM client connects: stored
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);
        }
        for (int i = 1; i <= 3; i++) {
            login.post(zhao, "/message/ImSendMsg", "{\"toId\":\"" + login.me.id + "\",\"msgType\":\"private\",\"contents\":[\"离线" + i + "\"]}");
        }
        IMManagerTest.pointImAt(login.server);
        IMManager.getInstance().start(app, false, null, null);
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The three offline messages are stored only after the socket connects, so the screen
        // opens after all three rows exist.
        IMManagerTest.await(() -> IMManagerTest.count(app, "pair_user_id=?", zhao.id) == 3);
        IMChatRoomActivity activity = Robolectric.buildActivity(IMChatRoomActivity.class,
                ActivityLauncher.createIntent(app, zhao.id, "zhaoliu", null, "private")).setup().get();
        ImTestLogin.waitFor(() -> texts(activity).size() == 3);
        // With equal timestamps, the screen must keep the order the messages arrived in.
        assertEquals(Arrays.asList("离线1", "离线2", "离线3"), texts(activity));
        IMManager.getInstance().stop();
    }

    /** The texts of the room's chat messages, top to bottom. */
    private static List<String> texts(IMChatRoomActivity activity) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < activity.chatAdapter.getCount(); i++) {
            GroupMessage m = activity.chatAdapter.getMessage(i);
            // Skips messages without text and any whose text starts with the non-friend notice
            // prefix, so the notice row never counts toward the sizes the tests wait for.
            if (m.msgBody != null && m.msgBody.getContent() != null && m.msgBody.getContent().getContent() != null
                    && !m.msgBody.getContent().getContent().startsWith("未成为")) {
                texts.add(m.msgBody.getContent().getContent());
            }
        }
        return texts;
    }
}
