/*
 * Tests the new-feedback screen against the local API server. One test fills in content and phone,
 * taps send, waits until the screen finishes, and reads both fields back from the server's
 * feedback records. The other test checks that empty content, then a malformed contact, each show
 * their hint and that nothing reaches the server.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class FeedbackNewActivityTest {

    /** The feedback with its contact reaches the server and the screen closes. */
    @Test
    public void sendsFeedback() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        FeedbackNewActivity a = Robolectric.buildActivity(FeedbackNewActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.feedback_edittext_content)).setText("希望能按距离排序");
        ((EditText) a.findViewById(R.id.feedback_edittext_number)).setText("13812345678");
        a.findViewById(R.id.right_text_btn).performClick();
        // The loop polls at most 200 times at 50 ms each, about ten seconds. It idles the main
        // looper every time so callbacks posted after the network reply run, and it stops as soon
        // as the screen is finishing.
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        // Each feedback record is a map. The first one holds the text under "contents" and the
        // contact under "phone".
        assertEquals("希望能按距离排序", ApiServer.data.feedback.get(0).get("contents"));
        assertEquals("13812345678", ApiServer.data.feedback.get(0).get("phone"));
    }

    /** Empty content or a bad contact sends nothing and shows the hint. */
    @Test
    public void checksTheInputFirst() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        FeedbackNewActivity a = Robolectric.buildActivity(FeedbackNewActivity.class).setup().get();
        // Both fields are empty here, so the content hint is the one that must appear.
        a.findViewById(R.id.right_text_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.feedback_not_null_hint).getVisibility());
        ((EditText) a.findViewById(R.id.feedback_edittext_content)).setText("建议");
        ((EditText) a.findViewById(R.id.feedback_edittext_number)).setText("12ab");
        a.findViewById(R.id.right_text_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.number_not_null_hint).getVisibility());
        // The pause gives any request that slipped through time to reach the server before the
        // test asserts that none arrived.
        Thread.sleep(300);
        assertTrue(ApiServer.data.feedback.isEmpty());
    }
}
