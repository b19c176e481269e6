/*
 * Checks WBShareActivity, the screen Weibo returns its share answer to. An intent with no answer
 * closes it at once. A response passed to activity.a produces the cancel toast and a
 * ShareActivity_Msg broadcast naming the Weibo channel with a failed result.
 */
package com.oblalor.android.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.sina.weibo.sdk.api.c_2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class WBShareActivityTest {

    /** Weibo hands its answer to WBShareActivity; a cancelled share is told and reported as failed. */
    @Test
    public void cancelledShareIsToldAndReportedAsFailed() {
        Intent fromWeibo = new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class);
        WBShareActivity activity = Robolectric.buildActivity(WBShareActivity.class, fromWeibo).setup().get();
        // the stand-in SDK (Weibo not installed) has no answer in the intent: the blank screen closes
        assertTrue(activity.isFinishing());

        // The response is built by hand with b set to 1 and passed straight to activity.a. The
        // asserts below show the outcome that the test calls a cancel.
        c_2 cancelled = new c_2();
        cancelled.b = 1;
        activity.a(cancelled);

        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // The handler's broadcast is the most recent one, so the last entry is read. On this
        // screen a cancel is reported as share_failed, not share_cancel.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("ShareActivity_Msg", result.getAction());
        assertEquals("微博分享", result.getStringExtra("channelName"));
        assertEquals("share_failed", result.getStringExtra("result"));
    }
}
