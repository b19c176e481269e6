/*
 * Builds the system message detail screen from detail_time and detail_content extras and checks
 * that both text views show them.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.im.ImAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DingDongSystemNewsDetailActivityTest {

    /** The system message opened from the main screen shows its text and time. */
    @Test
    public void showsTheSystemMessage() {
        GJApplication.sharedObject = new Object();
        // The time is in seconds, not milliseconds, and it is passed to formatTime in that unit.
        long time = System.currentTimeMillis() / 1000;
        Intent intent = new Intent().putExtra("detail_time", time).putExtra("detail_content", "您的帖子已通过审核");
        DingDongSystemNewsDetailActivity a = Robolectric.buildActivity(DingDongSystemNewsDetailActivity.class, intent).setup().get();
        assertEquals("您的帖子已通过审核", ((TextView) a.findViewById(R.id.dingdong_system_news_detail_text_tv)).getText().toString());
        // The expected text comes from the same ImAccount.formatTime call. This asserts how the
        // screen is wired to the formatter, not the date format itself.
        assertEquals(ImAccount.formatTime(time), ((TextView) a.findViewById(R.id.dingdong_system_news_detail_time_tv)).getText().toString());
    }
}
