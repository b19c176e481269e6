/*
 * Drives the chat room screen end to end against a local API server, checking that a post picked
 * through "send post" arrives in the other user's message history. It starts the server, points IM
 * at it, creates the peer account and opens its session, then logs in the local user before
 * building the room. The room is built from an intent addressed to the peer. The test answers the
 * room's post-picker request with a chosen post and polls the server's history endpoint until the
 * post title appears there. The read helper returns a URL's whole body as one string.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.workbench.MyVisitorFragment;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DingDongIMChatRoomActivityTest {

    /** "send post" picks one of my posts, which reaches the other user as a post card. */
    @Test
    public void sendsMyPostAsACard() throws Exception {
        GJApplication.sharedObject = new Object();
        Application app = RuntimeEnvironment.getApplication();
        // The returned base URL serves three uses: the IM endpoint, the chosen post's postUrl, and
        // the history query.
        String url = ApiServer.start();
        IMManagerTest.pointImAt(url);
        ServerData.Account friend = ApiServer.data.addAccount("lisi", "abc123", "");
        // The peer needs an open session because its token authorises the history query made at
        // the end.
        ApiServer.data.openSession(friend);
        ServerData.Account me = IMManagerTest.login(app, "zhangsan");
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        // setClassName replaces the launcher's target with MyVisitorFragment.chatRoomActivityName,
        // while keeping the peer's id, name and the "private" argument.
        Intent open = ActivityLauncher.createIntent(app, friend.id, "lisi", null, "private")
                .setClassName(app, MyVisitorFragment.chatRoomActivityName);
        DingDongIMChatRoomActivity room = Robolectric.buildActivity(DingDongIMChatRoomActivity.class, open).setup().get();

        room.findViewById(R.id.send_post_button).performClick();
        // This pops the picker intent. The same intent is handed to receiveResult below so the
        // result goes back to the request the room made.
        Intent pick = shadowOf(room).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("from_chat_room", false));

        Intent chosen = new Intent().putExtra("title", "家电维修上门服务").putExtra("puid", "7001").putExtra("postId", "7001")
                .putExtra("postUrl", url + "/h5/post/7001");
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, chosen);
        // The query is made from the peer's side: toId is the local user and the token is the
        // peer's. The check therefore sees what the other user received.
        String history = url + "/message/ImGetHistoryMsg?toId=" + me.id + "&token=" + friend.token;
        // Sending happens off the test thread, so the history is polled until the title shows up
        // rather than read once.
        IMManagerTest.await(() -> read(history).contains("家电维修上门服务"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the whole stream a single token. On an empty body next()
            // throws NoSuchElementException instead of returning "".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
