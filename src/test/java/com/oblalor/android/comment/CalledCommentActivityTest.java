/*
 * Tests the call-rating screen against the local ApiServer. Each screen receives its owner through
 * DataCore: open() stores a CommentUtils under a generated key and passes that key as the "key"
 * extra. Before that, it clears leftovers of earlier launches that could reset DataCore's cache.
 * Replies come back through the shared RequestQueue on other threads, so waitUntil polls in real
 * time while idling the main looper. The tests cover a rating that reaches the owner's comment
 * detail, the user's own records after rating both the call and the service, and the local check
 * on a short bad rating.
 */
package com.oblalor.android.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CalledCommentActivityTest {

    /**
     * The screens get their data through DataCore's static cache, which DataCore.initAppData and the
     * city resets empty: an earlier test's launch may still run that on its "launch-init" thread, and
     * its queued requests may still end in a city reset. Drop those requests and wait for the thread.
     */
    private static void awaitLeftoverLaunchInit() throws InterruptedException {
        // Cancelling first keeps queued replies from setting off a city reset while the thread is
        // awaited.
        RequestQueue.getInstance().cancelAll();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("launch-init".equals(t.getName())) {
                // Waits at most 30 seconds per thread; a thread still running after that is left
                // behind and the test goes on.
                t.join(30000);
            }
        }
    }

    private static CalledCommentActivity open(int ownerId) throws InterruptedException {
        // Without a type given, the call itself is rated.
        return open(ownerId, 2);
    }

    /** commentType 2 rates the call, 1 the service. */
    private static CalledCommentActivity open(int ownerId, int commentType) throws InterruptedException {
        awaitLeftoverLaunchInit();
        CommentUtils owner = new CommentUtils();
        owner.id = ownerId;
        // puid is fixed, and only the id differs between tests, so each test rates its own owner.
        owner.puid = "5001";
        // The key is the only link between the test and the screen; the screen reads the owner
        // back from DataCore with it.
        String key = DataCore.putWithGeneratedKey(owner);
        return Robolectric.buildActivity(CalledCommentActivity.class,
                new Intent().putExtra("key", key).putExtra("commentType", commentType)).setup().get();
    }

    /**
     * Up to a minute of real time (Robolectric's SystemClock.sleep only moves its own clock): the
     * reply comes through the shared RequestQueue, which a loaded run makes slow.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop stops as soon as the condition holds or the minute is up. Each round runs
        // queued main-thread work first, then sleeps 50 ms so background replies can arrive.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Rating a call sends it, closes with success, and the owner's comment detail lists it. */
    @Test
    public void ratesACallAndTheOwnerDetailListsIt() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        CalledCommentActivity activity = open(77);
        // No tab is chosen, so the screen's default rating is submitted; the records test shows it
        // as 好评.
        activity.findViewById(R.id.submitBtn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("success", false));

        // A new object with the same id but no puid is enough for the detail screen to ask for
        // that owner's comments.
        CommentUtils owner = new CommentUtils();
        owner.id = 77;
        String key = DataCore.putWithGeneratedKey(owner);
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("key", key)).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.record_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Waiting only for a non-empty list and then asserting exactly one catches a duplicate
        // record.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Records: the user's rating of a call is listed, marked when the service was rated too. */
    @Test
    public void theUsersRatingsAreListedInTheRecords() throws Exception {
        ApiServer.start();
        // The records screen lists the logged-in user's own ratings, so this test logs in first.
        // The latch waits up to 20 seconds for the login reply.
        ApiServer.data.addAccount("zhangsan", "abc123", "");
        CountDownLatch loggedIn = new CountDownLatch(1);
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> loggedIn.countDown()));
        assertTrue(loggedIn.await(20, TimeUnit.SECONDS));
        GJApplication.sharedObject = new Object();
        CalledCommentActivity call = open(80);
        call.findViewById(R.id.submitBtn).performClick();
        waitUntil(call::isFinishing);
        // The second rating, of the service for the same owner, must not add a row; it marks the
        // first one instead.
        CalledCommentActivity service = open(80, 1);
        service.findViewById(R.id.submitBtn).performClick();
        waitUntil(service::isFinishing);

        CommentRecordActivity records = Robolectric.buildActivity(CommentRecordActivity.class).setup().get();
        waitUntil(records.calledFragment::isLoaded);
        ListView list = records.calledFragment.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // The row's "time" field holds the whole line, with the rating first and the service mark
        // last.
        String line = (String) ((Map<?, ?>) list.getAdapter().getItem(0)).get("time");
        assertTrue(line, line.startsWith("好评") && line.endsWith("已评价服务"));
    }

    /** A bad rating needs a reason of ten characters; a short one is refused before sending. */
    @Test
    public void aShortBadRatingIsRefused() throws Exception {
        // ApiServer is not started here, because the refusal happens before any request is sent.
        GJApplication.sharedObject = new Object();
        CalledCommentActivity activity = open(78);
        activity.findViewById(R.id.badTab).performClick();
        ((EditText) activity.findViewById(R.id.commentEditText)).setText("太差了");
        // "太差了" is three characters, under the ten required.
        activity.findViewById(R.id.submitBtn).performClick();
        // The toast uses a custom view, so its text is read from toast_textview rather than from
        // the toast's own text.
        assertEquals("为防止恶意差评，请输入至少10个字符的差评理由",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
