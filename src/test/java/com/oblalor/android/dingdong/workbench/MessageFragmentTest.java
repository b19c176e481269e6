/*
 * Checks the message tab of the main screen against a local server and a live IM client. Each test
 * logs in, points the IM client at that login's server, and adds a second account with an open
 * session. It then starts the IM client, runs by hand the OpenSocketService that start requested,
 * and builds the main screen on its message tab. Messages are posted as the other account through
 * the server's ImSendMsg endpoint, and the tests poll until the talk list or the IM database
 * reflects them. Teardown deletes every talk and stops the client, because that state is shared by
 * the whole process.
 */
package com.oblalor.android.dingdong.workbench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.OpenSocketService;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.model.TalkSession;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @After
    public void tearDown() {
        // IMManager's talk list and the IM database outlive the test: the next test's zhangsan (the same id) would find these talks
        for (TalkSession talk : new java.util.ArrayList<>(IMManager.getInstance().getSyncManager().getTalks())) {
            IMManager.getInstance().getSyncManager().handleAction(new Intent(RecentTalkLogic.ACTION_DELETE_TALK), talk);
        }
        IMManager.getInstance().stop();
    }

    /** A message from another user arrives while the message tab is open and shows there as a talk row; the tab shows the connection as open. */
    @Test
    public void arrivingMessageShowsAsATalkRow() throws Exception {
        DingdongTestLogin login = new DingdongTestLogin(0);
        Application app = RuntimeEnvironment.getApplication();
        // This must come before start(), so the client connects to this test's server.
        IMManagerTest.pointImAt(login.server);
        ServerData.Account lisi = ApiServer.data.addAccount("lisi", "abc123", "");
        // The open session gives lisi the token that authenticates the ImSendMsg post below.
        ApiServer.data.openSession(lisi);
        // the application starts the IM client after a login (GJDdApplication)
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        IMManager.getInstance().start(app, false, null, null);
        // start() only asks for OpenSocketService, and Robolectric records started services
        // without running them, so the test takes that intent and creates and starts the service
        // itself.
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // One socket thread means the connection is up. Waiting for it before sending keeps the
        // message from arriving while the client is offline.
        IMManagerTest.await(() -> ImSocketManager.getInstance().threadCount == 1);
        // main_from_type 1 is the extra these tests use to land on the message tab, where talkList
        // looks for the "message" fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY").putExtra("main_from_type", 1)).setup().get();
        ListView list = talkList(main);
        // Starting from an empty list means the later count of 1 can only come from lisi's
        // message.
        DingdongTestLogin.waitFor(() -> rows(list) == 0);

        IMManagerTest.post(login.server + "/message/ImSendMsg?token=" + lisi.token,
                "{\"toId\":\"" + login.me.id + "\",\"msgType\":\"private\",\"contents\":[\"你好，还招人吗\"]}");
        DingdongTestLogin.waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        // Adapter positions include header views, so the first talk row is at
        // getHeaderViewsCount(), not at 0.
        assertEquals(lisi.id, ((TalkSession) list.getAdapter().getItem(list.getHeaderViewsCount())).userId);
        // the login stored the IM id of its profile, so the open connection shows as connected
        TextView title = (TextView) main.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.center_text);
        assertEquals("消息", title.getText().toString());
    }

    /** Messages sent while the IM client was off line count once each on their talk row and in the unread total, after the talk sync. */
    @Test
    public void offlineMessagesCountOnceEach() throws Exception {
        DingdongTestLogin login = new DingdongTestLogin(0);
        Application app = RuntimeEnvironment.getApplication();
        IMManagerTest.pointImAt(login.server);
        ServerData.Account wang = ApiServer.data.addAccount("wangwu", "abc123", "");
        ApiServer.data.openSession(wang);
        // All three messages are posted before the IM client starts, so they reach the device only
        // once it connects.
        for (int i = 1; i <= 3; i++) {
            IMManagerTest.post(login.server + "/message/ImSendMsg?token=" + wang.token,
                    "{\"toId\":\"" + login.me.id + "\",\"msgType\":\"private\",\"contents\":[\"离线" + i + "\"]}");
        }
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        // the talk sync that the connection's version line starts, here before the offline messages arrive
        IMManager.getInstance().dispatchAction(new Intent(RecentTalkLogic.ACTION_GET_RECENT_TALK), String.valueOf(System.currentTimeMillis()));
        // Waits until the sync has stored a talk for wangwu, so the talk already exists when the
        // offline messages come in.
        IMManagerTest.await(() -> ChatDatabase.getInstance().queryTalk("private", wang.id) != null);
        IMManager.getInstance().start(app, false, null, null);
        Robolectric.buildService(OpenSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Three stored messages for wangwu means each was saved once; a duplicate would push the
        // count past 3 and the condition would never hold.
        IMManagerTest.await(() -> IMManagerTest.count(app, "pair_user_id=?", wang.id) == 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY").putExtra("main_from_type", 1)).setup().get();
        ListView list = talkList(main);
        DingdongTestLogin.waitFor(() -> rows(list) > 0);
        // getView with a null convertView builds a fresh row straight from the adapter, whatever
        // the list has laid out.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("3", ((TextView) row.findViewById(R.id.talk_unread)).getText().toString());
        // The overall unread total must also be 3: each offline message counted once, not once by
        // the sync and again on arrival.
        assertEquals(3, ChatDatabase.getUnreadCount());
    }

    /** The talk list of the main screen's 消息 tab. */
    private static ListView talkList(MainActivity main) {
        // Stays null if the message fragment has no DingDongChatListFragment child, in which case
        // the getView call below throws NullPointerException.
        DingDongChatListFragment chats = null;
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("message").getChildFragmentManager().getFragments()) {
            // The check is an exact class comparison, so a subclass of DingDongChatListFragment
            // would not be picked.
            if (page.getClass() == DingDongChatListFragment.class) {
                chats = (DingDongChatListFragment) page;
            }
        }
        return (ListView) chats.getView().findViewById(R.id.talk_list);
    }

    private static int rows(ListView list) {
        // Counts data rows only. For example, 1 header, 1 talk and 0 footers make an adapter count
        // of 2, so 2 - 1 - 0 = 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
