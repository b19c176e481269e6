/*
 * Checks WXEntryActivity, the screen WeChat returns its share answer to. With nothing in the
 * intent it finishes on creation. A response handed to activity.a gives the cancel toast and a
 * ShareActivity_Msg broadcast for the WeChat channel with result share_cancel.
 */
package com.oblalor.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.GJApplication;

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
public class WXEntryActivityTest {

    /** WeChat hands its share answer to WXEntryActivity; a cancel is told and reported as cancelled. */
    @Test
    public void cancelledShareIsToldAndReported() {
        Intent fromWeixin = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeixin).setup().get();
        assertTrue(activity.isFinishing());

        // The response is an anonymous subclass whose a() returns 0. Its field a is set to -2, the
        // case the test names a cancel, and the response is passed straight to the handler.
        com.tencent.mm.sdk.d.b_2 cancelled = new com.tencent.mm.sdk.d.b_2() {
            @Override
            public int a() {
                return 0;
            }
        };
        cancelled.a = -2;
        activity.a(cancelled);

        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // The handler's broadcast is the most recent one, so the last entry is read. Here a cancel
        // is reported as share_cancel, unlike the share_failed of the Weibo screen.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("ShareActivity_Msg", result.getAction());
        assertEquals("微信分享", result.getStringExtra("channelName"));
        assertEquals("share_cancel", result.getStringExtra("result"));
    }
}
