/*
 * Covers the visitors page of the message tab. The logged-in account has a post, and a second
 * account's visit is recorded on the in-process server as post id, visitor id and millisecond
 * time. Opening MainActivity with main_from_type 1 shows the visitors page, fetches the visits and
 * posts a visitor notification whose intent carries the same flag. Greeting a visitor sends the
 * greeting stored in SharedPreferences as a chat message. Reopening the screen fetches only visits
 * after the last one seen, adding to the same row.
 */
package com.oblalor.android.dingdong.visitor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorListLoaderTest {

    private DingdongTestLogin login;
    private ServerData.Account lisi;
    private MainActivity main;

    /** lisi has looked at my post; the visitors page of the message tab is opened as the visitor notification opens it. */
    private ListView openVisitors() throws Exception {
        login = new DingdongTestLogin(0);
        login.post("101", "出租两居室");
        lisi = ApiServer.data.addAccount("lisi", "abc123", "");
        // The record holds the post id, the visitor's id and the visit time in milliseconds.
        ApiServer.data.visits.add(new String[] {"101", lisi.id, String.valueOf(System.currentTimeMillis())});
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY").putExtra("main_from_type", 1)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.my_visitor_list);
        DingdongTestLogin.waitFor(() -> list.getAdapter().getCount() > 0);
        // A single visitor gives a single row.
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    /** A visit to my post is fetched for the visitors page, listed there and announced by a notification that opens it. */
    @Test
    public void newVisitorIsListedAndNotified() throws Exception {
        ListView list = openVisitors();
        VisitorMessage visitor = (VisitorMessage) list.getAdapter().getItem(0);
        assertEquals("lisi", visitor.userName);
        // The row keeps the visitor's id as a long, parsed from the string account id.
        assertEquals(Long.parseLong(lisi.id), visitor.toUserId);
        assertEquals("出租两居室", visitor.postTitle);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The visitor notification is posted under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("您有新访客！", notification.tickerText);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Opening the notification reopens the main screen on the visitors page.
        assertEquals(1, open.getIntExtra("main_from_type", -1));
    }

    /** Greeting a visitor sends the saved greeting to him as a chat message. */
    @Test
    public void greetingAVisitorSendsTheSavedGreeting() throws Exception {
        ListView list = openVisitors();
        // The greeting is keyed by the logged-in account's id. commit() writes it synchronously,
        // so it is in place before the click.
        main.getSharedPreferences("say_hello_share", 0).edit().putString(login.me.id, "你好，欢迎咨询").commit();
        list.getAdapter().getView(0, null, list).findViewById(R.id.my_visitor_say_hello_layout).performClick();

        // The visitor needs a session token to read his own chat history.
        ApiServer.data.openSession(lisi);
        URL history = new URL(login.server + "/message/ImGetHistoryMsg?toId=" + login.me.id + "&token=" + lisi.token);
        // The history is re-read on each poll until the greeting appears in it.
        DingdongTestLogin.waitFor(() -> read(history).contains("你好，欢迎咨询"));
        assertTrue(read(history).contains("你好，欢迎咨询"));
        // After a greeting, the row's isSayHello flag is 1.
        assertEquals(1, ((VisitorMessage) list.getAdapter().getItem(0)).isSayHello);
    }

    /** Opening the main screen again fetches only the visits after the last one fetched: lisi's second visit counts once more. */
    @Test
    public void reopeningFetchesOnlyLaterVisits() throws Exception {
        int visits = ((VisitorMessage) openVisitors().getAdapter().getItem(0)).visitorCount;
        // the main screen is opened again after lisi's next visit
        ApiServer.data.visits.add(new String[] {"101", lisi.id, String.valueOf(System.currentTimeMillis() + 1000)});
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY").putExtra("main_from_type", 1)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.my_visitor_list);
        // Waits until the count has grown, which shows the later visit was fetched.
        DingdongTestLogin.waitFor(() -> ((VisitorMessage) list.getAdapter().getItem(0)).visitorCount > visits);

        assertEquals(1, list.getAdapter().getCount());
        // The visitor still takes one row, and his count grows by exactly one, so the earlier
        // visit was not fetched again.
        assertEquals(visits + 1, ((VisitorMessage) list.getAdapter().getItem(0)).visitorCount);
    }

    private static String read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes the whole stream a single token. An empty body makes next()
            // throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
