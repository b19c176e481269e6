/*
 * Exercises the subscription update path. RssReceiver, told of a new subscription, schedules an
 * alarm and starts GetDataService. That service searches ApiServer, stores matching posts, updates
 * the news text and posts a notification. The tests also check that RssManager.insert refuses
 * duplicate conditions and any subscription beyond the number of update actions, and how update
 * hours are tested against the current hour. Setup resets the static screen flag and the stored
 * subscriptions that other tests leave behind.
 */
package com.oblalor.android.rss.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.oblalor.android.GJApplication;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;
import com.oblalor.android.rss.data.SubscriptionText;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class RssReceiverTest {

    /** The subscription database and the screen's visibility outlive one test's application. */
    @Before
    public void forgetSubscriptions() {
        // a subscription screen another test left open would keep the notification back
        RssMainActivity.visible = false;
        for (Subscription sub : SubscriptionRepository.loadAll(RuntimeEnvironment.getApplication())) {
            RssManager.delete(RuntimeEnvironment.getApplication(), sub);
        }
    }

    private static Subscription subscribe(Context context) {
        Subscription sub = new Subscription();
        sub.categoryId = 2;
        sub.categoryName = "全职招聘";
        sub.keyword = "司机";
        // Hours 0 to 24 cover the whole day, so the update is due whatever hour the test runs.
        sub.rangeStart = 0;
        sub.rangeEnd = 24;
        // The last update is set 3,600,000 ms (one hour) back, so posts stamped now fall after it.
        sub.lastUpdateTime = System.currentTimeMillis() - 60 * 60 * 1000L;
        assertNotNull(RssManager.insert(context, sub));
        return sub;
    }

    private static void post(String puid, String title) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = 2;
        // Both times are now, so each post is newer than the subscription's last update.
        p.postTime = p.refreshTime = System.currentTimeMillis();
        p.fields.put("title", title);
        ApiServer.data.posts.put(puid, p);
    }

    /** A new subscription's alarm polls the search, stores the new post and notifies. */
    @Test
    public void newSubscriptionPollsAndNotifies() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        Application app = RuntimeEnvironment.getApplication();
        // Only the first title contains the subscription's keyword, so only post 9001 should
        // match.
        post("9001", "招聘司机 月薪8000");
        post("9002", "招聘厨师");
        Subscription sub = subscribe(app);
        // MoreFilterActivity announces a new subscription on its own action with type 0
        new RssReceiver().onReceive(app, new Intent(sub.action).putExtra("extra_rss_uri", sub.getUri())
                .putExtra("extra_rss_type", 0));
        // The receiver's work shows up as a scheduled alarm and a started GetDataService.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetDataService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the started
        // intent and sent one start command.
        Robolectric.buildService(GetDataService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The result arrives asynchronously. The loop idles the main looper and sleeps 50 ms at a
        // time until a notification appears or 60 seconds pass.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && shadowOf(nm).getAllNotifications().isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one notification, one new item in the news text and one stored item confirm that
        // only the matching post was kept.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("有1条新信息", SubscriptionText.getDisplayText(sub.key));
        assertEquals(1, RssManager.loadItems(app, sub.id).size());
    }

    /** The same conditions cannot be subscribed twice; ten subscriptions use up the alarm actions. */
    @Test
    public void duplicateAndFullSubscriptionsAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        subscribe(app);
        // It has the same category and keyword as the first subscription but no name or hours. It
        // still counts as a duplicate and insert returns null.
        Subscription same = new Subscription();
        same.categoryId = 2;
        same.keyword = "司机";
        assertEquals(null, RssManager.insert(app, same));
        // Counting from 1 includes the subscription already stored, so after the loop every entry
        // of updateActions is in use.
        for (int i = 1; i < RssReceiver.updateActions.length; i++) {
            Subscription other = new Subscription();
            other.keyword = "k" + i;
            assertNotNull(RssManager.insert(app, other));
        }
        // One more subscription finds no action left and is refused with null.
        Subscription tooMany = new Subscription();
        tooMany.keyword = "more";
        assertEquals(null, RssManager.insert(app, tooMany));
    }

    /** Update hours are [start, end) and may wrap past midnight. */
    @Test
    public void updateHoursWrapPastMidnight() {
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // A window from the current hour to the next one includes the current hour.
        assertTrue(RssManager.isDueForUpdate(hour, hour + 1));
        // (hour + 23) % 24 is the hour before now, so this window wraps. At hour 5 it runs from 5
        // through midnight up to 4, and still includes 5.
        assertTrue(RssManager.isDueForUpdate(hour, (hour + 23) % 24));
        // Starting one hour after now and ending at now leaves out only the current hour. At hour
        // 5 the window runs from 6 round to 5.
        assertTrue(!RssManager.isDueForUpdate((hour + 1) % 24, hour));
    }
}
