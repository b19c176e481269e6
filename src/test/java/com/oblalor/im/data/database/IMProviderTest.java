/*
 * Tests the local IM storage for an account logged in on the test server. Friends made through the
 * server's apply and confirm endpoints are pulled in by dispatching the contacts action, then read
 * back through the content provider ordered by sort_key. Talks are stored through ChatDatabase and
 * must be visible only to the account that was current when they were written. syncLoginAccount
 * runs after every login switch, so the storage follows the new account.
 */
package com.oblalor.im.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.oblalor.android.GJApplication;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.constant.ContactsSyncer;
import com.oblalor.model.TalkSession;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Friends synced from the stand-in are stored through IMProvider with pinyin sort keys; talks
 * are written, read and removed through ChatDatabase, always within the logged-in owner's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class IMProviderTest {

    private Application app;
    private String url;
    private ServerData.Account alice;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        url = ApiServer.start();
        IMManagerTest.pointImAt(url);
        alice = IMManagerTest.login(app, "alice");
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
    }

    /**
     * Creates an account that applies to alice, and alice confirms with confirmType 1, so the two
     * are friends on the server. Nothing changes locally until a contacts sync.
     */
    private void befriend(String name) throws Exception {
        ServerData.Account other = ApiServer.data.addAccount(name, "secret", "");
        ApiServer.data.openSession(other);
        IMManagerTest.post(url + "/friend/ImApplyFriend?token=" + other.token + "&friendId=" + alice.id, "");
        IMManagerTest.post(url + "/friend/ImConfirmFriend?token=" + alice.token + "&friendId=" + other.id + "&confirmType=1", "");
    }

    /**
     * Returns entries of the form "nick|sort_key" ordered by lowercased sort key, so a capitalised
     * Latin name sorts among lowercase pinyin keys. The cursor is closed after reading.
     */
    private List<String> contactNames() {
        List<String> names = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(ImContentUris.contactUri, new String[]{"nick_name", "sort_key"}, null, null,
                "LOWER(sort_key)");
        while (c.moveToNext()) {
            names.add(c.getString(0) + "|" + c.getString(1));
        }
        c.close();
        return names;
    }

    @Test
    public void syncedFriendsAreSortedByPinyin() throws Exception {
        befriend("张三");
        befriend("李四");
        befriend("Mary");
        IMManager.getInstance().dispatchAction(new Intent(ContactsSyncer.ACTION_GET_CONTACTS), "0");
        // The sync finishes in the background, so the test polls until all three contact rows
        // exist.
        IMManagerTest.await(() -> contactNames().size() == 3);
        List<String> names = contactNames();
        // Lowercased keys sort li < mary < zhang, which puts the Latin name between the two pinyin
        // ones.
        assertTrue(names.toString(), names.get(0).startsWith("李四|li"));
        assertTrue(names.toString(), names.get(1).startsWith("Mary|"));
        assertTrue(names.toString(), names.get(2).startsWith("张三|zhang"));
    }

    @Test
    public void talksBelongToTheLoggedInOwner() {
        TalkSession talk = new TalkSession();
        talk.talkType = "private";
        talk.userId = "20001";
        talk.userName = "王五";
        talk.noReadCount = 2;
        assertNotNull(ChatDatabase.getInstance().insertTalk(talk));
        assertEquals("王五", ChatDatabase.getInstance().queryTalk("private", "20001").userName);
        // The talk's noReadCount of 2 must show up in the overall unread total.
        assertEquals(2, ChatDatabase.getUnreadCount());

        // another account sees none of alice's talks
        IMManagerTest.login(app, "bob");
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        assertNull(ChatDatabase.getInstance().queryTalk("private", "20001"));

        // Back as alice, her own talk can be deleted, and the unread total drops from 2 to 0.
        IMManagerTest.use(app, alice);
        IMManager.getInstance().getHeartbeatManager().syncLoginAccount();
        assertTrue(ChatDatabase.getInstance().deleteTalk(ChatDatabase.getInstance().queryTalk("private", "20001")));
        assertEquals(0, ChatDatabase.getUnreadCount());
    }
}
