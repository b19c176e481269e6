/*
 * Checks the "my resume" screen, opened by its intent action, against the fake API server. The
 * first test logs in, stores one resume and one download record, then reads the first row of the
 * resume tab and of the download tab. The second test checks that a result for request 1 with
 * result code 1 moves the pager to page 1.
 */
package com.oblalor.android.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;
import com.oblalor.server.JobApis;
import com.oblalor.server.ServerData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class MyWantedJobTest {

    /** My resume, opened by its action, lists the online resume and who downloaded it. */
    @Test
    public void listsMyResumesAndTheirDownloads() throws Exception {
        ApiServer.start();
        ServerData.Account me = ApiServer.data.addAccount("zhangsan", "abc123", "");
        CountDownLatch loggedIn = new CountDownLatch(1);
        // The latch is counted down once handleLoginResponse reports back, whatever the outcome.
        // The await then gives up after 20 s.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> loggedIn.countDown()));
        assertTrue(loggedIn.await(20, TimeUnit.SECONDS));
        ServerData.Post resume = new ServerData.Post();
        resume.puid = "9001";
        resume.categoryId = 11;
        resume.ownerId = me.id;
        resume.fields.put("title", "求职销售");
        ApiServer.data.posts.put(resume.puid, resume);
        // Records a download of resume 9001, shown on the download tab as "某公司 下载了简历 求职销售".
        JobApis.download("9001", "某公司");

        GJApplication.sharedObject = new Object();
        Intent intent = new Intent("com.oblalor.android.control.action.MyWantedJob");
        // Limiting the action intent to this package makes it resolve to MyWantedJob.
        intent.setPackage(GJApplication.getInstance().getPackageName());
        MyWantedJob activity = Robolectric.buildActivity(MyWantedJob.class, intent).setup().get();
        assertEquals("求职销售", firstTitle(activity, activity.resumeFragment));

        activity.findViewById(R.id.resumeDownLoadLayout).performClick();
        assertEquals("某公司 下载了简历 求职销售", firstTitle(activity, activity.downloadFragment));
    }

    /** A result for request 1 that comes back with result code 1 turns to the delivered tab. */
    @Test
    public void aResultForRequestOneTurnsToTheDeliveredTab() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        Intent intent = new Intent("com.oblalor.android.control.action.MyWantedJob");
        intent.setPackage(GJApplication.getInstance().getPackageName());
        MyWantedJob activity = Robolectric.buildActivity(MyWantedJob.class, intent).setup().get();
        Intent request = new Intent(Intent.ACTION_VIEW);
        activity.startActivityForResult(request, 1);
        // Result code 1 is not RESULT_OK, which is -1; the screen acts on the literal value 1 for
        // request 1.
        shadowOf(activity).receiveResult(request, 1, null);
        assertEquals(1, activity.pager.getCurrentItem());
    }

    private static String firstTitle(MyWantedJob activity, android.support.v4.app.Fragment page) throws InterruptedException {
        ListView list = null;
        // real time: Robolectric's SystemClock.sleep only moves its own clock
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && (list == null || list.getCount() == 0); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.record_list);
        }
        assertTrue("no wanted jobs listed", list != null && list.getCount() > 0);
        list.measure(0, 0);
        // The list gets a fixed 480x800 layout before row 0 is built, and the row's title is read
        // from android.R.id.text1.
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString();
    }
}
