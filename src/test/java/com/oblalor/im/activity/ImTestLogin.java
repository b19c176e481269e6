package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.login.LoginHelper;
import android.content.Intent;

import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.OpenSocketService;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.model.UserProfile;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Logs zhangsan in on the stand-in server, as the login screen and the IM start do; lisi is the other user. */
final class ImTestLogin {
    final String server;
    final ServerData.Account me;
    final ServerData.Account friend;

    ImTestLogin() throws Exception {
        // the launcher has run (GJActivity relaunches the app otherwise)
        GJApplication.sharedObject = new Object();
        server = ApiServer.start();
        me = ApiServer.data.addAccount("zhangsan", "abc123", "");
        friend = ApiServer.data.addAccount("lisi", "abc123", "");
        // the other user is logged in on another phone
        ApiServer.data.openSession(friend);
        CountDownLatch done = new CountDownLatch(1);
        // The answer comes on another thread. The latch counts down whatever the outcome, so a
        // failed login surfaces in later steps, not here.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // what IMManager.start does first after a login
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
    }

    /** Creates zhangsan's IM profile the way the profile screen submits it. */
    ImTestLogin withImProfile() throws Exception {
        UserProfile profile = new UserProfile();
        profile.nickName = "张三";
        profile.gender = "男";
        IMManager.getInstance().dispatchAction(new Intent(ImAccountLogic.ACTION_CREATE_IM_USER), profile);
        // The profile is created asynchronously; the group account login marks it done.
        waitFor(() -> IMManager.getInstance().getHeartbeatManager().isGroupAccountLogin());
        assertTrue(IMManager.getInstance().getHeartbeatManager().isGroupAccountLogin());
        return this;
    }

    /** A request of the other user's client to the IM server. */
    String asFriend(String path) throws Exception {
        // The token goes after ? or &, depending on whether the path already has a query. The \A
        // delimiter reads the whole body as one token; an empty body makes next() throw
        // NoSuchElementException.
        try (InputStream in = new URL(server + path + (path.contains("?") ? "&" : "?") + "token=" + friend.token).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The other user's client creates its IM profile. */
    void friendProfile(String nickName) throws Exception {
        friendPost("/friend/ImCreateImUser", "{\"nickName\":\"" + nickName + "\",\"gender\":\"女\"}");
    }

    /** lisi, with his IM profile 李四, and zhangsan become friends; then zhangsan's IM connection opens. */
    void befriendAndConnect() throws Exception {
        friendProfile("李四");
        // Each user applies to the other; both applications together make them friends.
        friendPost("/friend/ImApplyFriend?friendId=" + me.id, "");
        post(me, "/friend/ImApplyFriend?friendId=" + friend.id, "");
        connect();
    }

    /**
     * zhangsan's IM connection opens; on his 消息 tab he taps the system talk (官方), where the
     * friend and join requests arrive: the first row of its room.
     */
    android.view.View firstSystemNotice() throws Exception {
        connect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(com.oblalor.android.R.id.tabhost)).setCurrentTabByTag("talk_list");
        // Switching tabs only queues the fragment transaction. Idling the main looper runs it, so
        // findFragmentByTag finds the fragment.
        ShadowLooper.idleMainLooper();
        android.widget.ListView list = (android.widget.ListView) main.getSupportFragmentManager().findFragmentByTag("talk_list")
                .getView().findViewById(com.oblalor.android.R.id.talk_list);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Header rows come first in the adapter, so the first talk is at index
        // getHeaderViewsCount().
        int row = list.getHeaderViewsCount();
        assertEquals("官方", ((android.widget.TextView) list.getAdapter().getView(row, null, list)
                .findViewById(com.oblalor.android.R.id.talk_name)).getText().toString());
        list.performItemClick(null, row, row);
        IMChatRoomActivity room = Robolectric.buildActivity(IMChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The method returns child 1, so at least two children must be laid out.
        waitFor(() -> room.chatListView.getChildCount() > 1);
        return room.chatListView.getChildAt(1);
    }

    private void connect() {
        IMManagerTest.pointImAt(server);
        IMManager.getInstance().start(RuntimeEnvironment.getApplication(), false, null, null);
        // start only asks for OpenSocketService, and Robolectric only records it. The service is
        // built from that intent and started by hand.
        Robolectric.buildService(OpenSocketService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** A POST of the other user's client to the IM server; returns the answer. */
    String friendPost(String path, String json) throws Exception {
        return post(friend, path, json);
    }

    /** A POST of a user's client to the IM server; returns the answer. */
    String post(ServerData.Account who, String path, String json) throws Exception {
        // Always a POST with the body as UTF-8; an empty json sends an empty body. getInputStream
        // throws on an error status, so a refused request fails the test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server + path + (path.contains("?") ? "&" : "?") + "token=" + who.token).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The text of the last toast (GJActivity shows its own toast view). */
    static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // GJActivity's toast carries its own view with toast_textview. A plain toast has no view,
        // so its text comes from ShadowToast.
        return toast == null || toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((android.widget.TextView) toast.getView().findViewById(com.oblalor.android.R.id.toast_textview)).getText().toString();
    }

    /** Picks a row of the list dialog on top (ListDialog). */
    static void pickListItem(int position) {
        // Takes the most recently shown dialog, so it must be called right after the click that
        // opens it.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.ListView) d.findViewById(com.oblalor.android.R.id.listView)).performItemClick(null, position, position);
    }

    /** Presses "确定" on the two-button dialog on top. */
    static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A confirm dialog is either a platform AlertDialog or the app's own two-button dialog,
        // where right_btn confirms.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            d.findViewById(com.oblalor.android.R.id.right_btn).performClick();
        }
        // Runs the work the click posted before the caller waits or asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads); fails naming its caller after 30 s. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 100 ms, about 30 s plus the time the checks take. Idling runs the
        // replies posted to the main looper.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        if (!condition.call()) {
            // Stack frame 1 is waitFor's caller, naming the wait that failed.
            fail("waited 30 s in vain at " + new Throwable().getStackTrace()[1] + ", last toast: " + latestToast());
        }
    }
}
