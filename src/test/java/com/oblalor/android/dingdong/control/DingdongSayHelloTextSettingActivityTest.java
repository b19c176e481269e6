/*
 * Tests the greeting-text setting screen after logging in as zhangsan against the local server.
 * The first test saves padded text and reads it back, trimmed, from SayHelloActivity, which shows
 * that both screens share the stored greeting. The second test seeds the say_hello_share
 * preferences, keyed by account id, and checks that saving blank text leaves the old value.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.im.IMManagerTest;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DingdongSayHelloTextSettingActivityTest {

    /** The saved greeting text is the one the say-hello screen offers to the next visitor. */
    @Test
    public void savedGreetingIsOfferedWhenGreetingAVisitor() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IMManagerTest.login(app, "zhangsan");
        DingdongSayHelloTextSettingActivity setting = Robolectric.buildActivity(DingdongSayHelloTextSettingActivity.class).setup().get();
        EditText edit = (EditText) setting.findViewById(R.id.say_hell_default_et);
        // The save button is only checked after the field is tapped, because the tap is what makes
        // it visible.
        edit.performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.right_text_btn).getVisibility());
        // The leading and trailing spaces are deliberate. The next screen expects them trimmed
        // away.
        edit.setText(" 您好，欢迎来店里看看 ");
        setting.findViewById(R.id.right_text_btn).performClick();
        // Saving finishes the screen synchronously; no waiting happens before this check.
        assertTrue(setting.isFinishing());

        SayHelloActivity hello = Robolectric.buildActivity(SayHelloActivity.class).setup().get();
        assertEquals("您好，欢迎来店里看看", ((EditText) hello.findViewById(R.id.say_hell_default_et)).getText().toString());
    }

    /** A blank text is not saved: the screen closes and the old text stays. */
    @Test
    public void blankTextKeepsTheOldGreeting() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String id = IMManagerTest.login(app, "zhangsan").id;
        // commit() writes synchronously, so the activity built next reads the seeded value. The
        // key is the account id, not the user name.
        app.getSharedPreferences("say_hello_share", 0).edit().putString(id, "旧文案").commit();
        DingdongSayHelloTextSettingActivity setting = Robolectric.buildActivity(DingdongSayHelloTextSettingActivity.class).setup().get();
        assertEquals("旧文案", ((EditText) setting.findViewById(R.id.say_hell_default_et)).getText().toString());
        ((EditText) setting.findViewById(R.id.say_hell_default_et)).setText("  ");
        setting.findViewById(R.id.right_text_btn).performClick();
        // The stored value is read straight from preferences, which proves nothing was
        // overwritten.
        assertEquals("旧文案", app.getSharedPreferences("say_hello_share", 0).getString(id, null));
    }
}
