/*
 * Drives the report screen with Robolectric against the in-process ApiServer. start() seeds a
 * server post and hands the matching PostInfo to the activity through the key returned by
 * AppDataManager.putWithGeneratedKey. Each test fills the issue and contact fields, clicks the
 * send button, then checks the server's reports list and whether the activity is finishing.
 * waitFor polls because the send finishes later, and its callbacks only run when the main looper
 * is idled.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ReportActivityTest {

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
     * each round so posted callbacks run; the final assert fails the test if the condition never
     * came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ReportActivity start() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ServerData.Post p = new ServerData.Post();
        p.puid = "p9";
        // The server post is keyed "p9", the same puid and post_id as the PostInfo given to the
        // screen, so the report has a post on the server to refer to.
        ApiServer.data.posts.put(p.puid, p);
        PostInfo post = new PostInfo(new JSONObject().put("puid", "p9").put("post_id", "p9"));
        // the detail screen hands the post over as a DataCore key under "key"
        Intent intent = new Intent(GJApplication.getInstance(), ReportActivity.class)
                .putExtra("key", AppDataManager.putWithGeneratedKey(post));
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /** A report with a valid contact reaches the server and the screen closes. */
    @Test
    public void reportReachesTheServer() throws Exception {
        ReportActivity a = start();
        ((EditText) a.findViewById(R.id.votepostedittextissue)).setText("电话一直打不通，疑似虚假信息");
        ((EditText) a.findViewById(R.id.votepostedittextnumber)).setText("13812345678");
        a.findViewById(R.id.votepostbutton).performClick();
        // The activity finishing is taken as the sign that the server answered the report.
        waitFor(a::isFinishing);
        assertEquals(1, ApiServer.data.reports.size());
        // The text of the contact field is what the server stores under "contact".
        assertEquals("13812345678", ApiServer.data.reports.get(0).get("contact"));
    }

    /** Too short a text or a contact that is no phone, QQ or email sends nothing. */
    @Test
    public void invalidInputSendsNothing() throws Exception {
        ReportActivity a = start();
        ((EditText) a.findViewById(R.id.votepostedittextissue)).setText("假的");
        ((EditText) a.findViewById(R.id.votepostedittextnumber)).setText("13812345678");
        // First click: a valid phone number but issue text too short; second click: long enough
        // text but "abc" as contact; both must be refused.
        a.findViewById(R.id.votepostbutton).performClick();
        ((EditText) a.findViewById(R.id.votepostedittextissue)).setText("电话一直打不通，疑似虚假信息");
        ((EditText) a.findViewById(R.id.votepostedittextnumber)).setText("abc");
        a.findViewById(R.id.votepostbutton).performClick();
        // With nothing sent there is no event to wait for, so a fixed 500 ms pause and one looper
        // idle give a late send the chance to show up as a report.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ApiServer.data.reports.size());
        assertTrue(!a.isFinishing());
    }
}
