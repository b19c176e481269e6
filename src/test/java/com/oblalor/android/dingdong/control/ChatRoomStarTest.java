/*
 * Runs a chat room against the in-process ApiServer with a live IM connection. The first test logs
 * zhangsan in, starts IMManager and its OpenSocketService, and keeps a reader open on lisi's
 * ImRecvMsg stream so lisi counts as online. It has lisi send a message so a talk is stored, then
 * opens DingDongIMChatRoomActivity for lisi and waits for the online text. It checks that the star
 * writes target_collect into both the stored talk and the sync manager's talks. The second test
 * taps the back arrow by screen position and checks that the room closes with its star unchanged.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.workbench.MyVisitorFragment;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.OpenSocketService;
import com.oblalor.im.ImSocketManager;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ChatRoomStarTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so IM threads started in one test do not run
        // on into the next.
        IMManager.getInstance().stop();
    }

    /** The partner's online state comes from the status answer; the star button stars the talk for the starred list. */
    @Test
    public void showsPartnerOnlineAndStarsTheTalk() throws Exception {
        GJApplication.sharedObject = new Object();
        // start returns the server's base URL, used both to point IM at it and for the raw HTTP
        // calls below.
        String url = ApiServer.start();
        ServerData.Account friend = ApiServer.data.addAccount("lisi", "abc123", "");
        // lisi gets a session of its own because the calls below send friend.token.
        ApiServer.data.openSession(friend);
        IMManagerTest.pointImAt(url);
        Application app = RuntimeEnvironment.getApplication();
        ServerData.Account me = IMManagerTest.login(app, "zhangsan");
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        IMManager.getInstance().start(app, false, null, null);
        // Robolectric only records the service start that IMManager.start asks for, so the test
        // builds the service from that intent and runs its start command itself; the wait then
        // holds until one socket thread runs.
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        IMManagerTest.await(() -> ImSocketManager.getInstance().threadCount == 1);

        // lisi's phone keeps its IM connection open (online) and writes to zhangsan: the talk is stored
        Thread phone = new Thread(() -> {
            // Reads until the stream ends and ignores every error; the thread is a daemon so the
            // open stream cannot keep the test JVM alive.
            try (InputStream in = new URL(url + "/ImRecvMsg?userid=" + friend.id + "&token=" + friend.token).openStream()) {
                while (in.read() >= 0) {
                }
            } catch (Exception ignored) {
            }
        });
        phone.setDaemon(true);
        phone.start();
        IMManagerTest.post(url + "/message/ImSendMsg?token=" + friend.token,
                "{\"toId\":\"" + me.id + "\",\"msgType\":\"private\",\"contents\":[\"你好，师傅\"]}");
        // The talk must exist before the room opens, so the star has a stored talk to write into.
        IMManagerTest.await(() -> ChatDatabase.getInstance().queryTalk("private", friend.id) != null);

        Intent open = ActivityLauncher.createIntent(app, friend.id, "lisi", null, "private")
                .setClassName(app, MyVisitorFragment.chatRoomActivityName);
        DingDongIMChatRoomActivity room = Robolectric.buildActivity(DingDongIMChatRoomActivity.class, open).setup().get();
        TextView online = room.findViewById(R.id.center_text1);
        // The online state arrives later, so the label is polled rather than read once.
        IMManagerTest.await(() -> "在线".equals(online.getText().toString()));

        room.findViewById(R.id.right_image_view).performClick();
        assertTrue(room.findViewById(R.id.right_image_view).isSelected());
        String data1 = ChatDatabase.getInstance().queryTalk("private", friend.id).data1;
        // The star must show both in the button's selected state and as a JSON flag in the talk's
        // data1.
        assertTrue(data1, data1.contains("\"target_collect\":true"));
        // Exactly one of the sync manager's talks for lisi carries the flag, so starring updates
        // the existing talk rather than adding a second one.
        assertEquals(1, IMManager.getInstance().getSyncManager().getTalks().stream()
                .filter(t -> friend.id.equals(t.userId) && t.data1 != null && t.data1.contains("\"target_collect\":true")).count());
    }

    /** A tap on the title bar's back arrow (at its place on the screen) closes the room; its star stays as it was. */
    @Test
    public void backArrowClosesTheRoomWithoutStarring() throws Exception {
        GJApplication.sharedObject = new Object();
        Application app = RuntimeEnvironment.getApplication();
        // No IMManager.start here: login and syncLoginAccount are enough to open the room.
        IMManagerTest.pointImAt(ApiServer.start());
        ServerData.Account friend = ApiServer.data.addAccount("lisi", "abc123", "");
        IMManagerTest.login(app, "zhangsan");
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        Intent open = ActivityLauncher.createIntent(app, friend.id, "lisi", null, "private")
                .setClassName(app, MyVisitorFragment.chatRoomActivityName);
        DingDongIMChatRoomActivity room = Robolectric.buildActivity(DingDongIMChatRoomActivity.class, open).setup().get();

        // The star state is read first because this test does not fix it; the back tap must leave
        // it as it was.
        boolean starred = room.findViewById(R.id.right_image_view).isSelected();
        // A positional tap rather than performClick, so the touch goes through hit testing and
        // reaches whatever view covers the arrow.
        tapWhere(room.findViewById(R.id.left_image_btn));
        assertTrue(room.isFinishing());
        assertEquals(starred, room.findViewById(R.id.right_image_view).isSelected());
    }

    /** Taps the screen at the middle of the view: the touch goes to whatever view lies on top there. */
    public static void tapWhere(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is the window position plus half the size; for example a 96 px wide view at x
        // 0 is tapped at x 48.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart and are sent from the root view; the idle
        // then runs the click, which View posts on ACTION_UP.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
