/*
 * Sets the static versionName, builds AboutScreenActivity and checks the version text, then clicks
 * the two link views and reads the intents they start: one for WebViewActivity with a URL extra,
 * the other a plain ACTION_VIEW.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class AboutScreenActivityTest {

    /** The version shows; the website opens in the app's web page screen, Weibo in a browser. */
    @Test
    public void showsVersionAndOpensLinks() {
        GJApplication.sharedObject = new Object();
        // The version is set before the activity is built, since the text is read right after
        // setup with no refresh.
        GJApplication.versionName = "3.2.0";
        AboutScreenActivity a = Robolectric.buildActivity(AboutScreenActivity.class).setup().get();
        // trim lets the shown text carry surrounding whitespace.
        assertEquals("3.2.0", ((TextView) a.findViewById(R.id.version_name)).getText().toString().trim());

        a.findViewById(R.id.ganjiweb).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://wap.example", web.getStringExtra("URL"));

        a.findViewById(R.id.weibo_ganji).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }
}
