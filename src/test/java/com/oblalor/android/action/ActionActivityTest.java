package com.oblalor.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oblalor.android.GJApplication;
import com.oblalor.server.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ActionActivityTest {

    private ActivityController<ActionActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class);
        intent.putExtra("action_url", url);
        intent.putExtra("action_id", "12");
        return Robolectric.buildActivity(ActionActivity.class, intent).setup();
    }

    /** J101: the operation page is loaded with the activity id and the client's parameters. */
    @Test
    public void loadsTheOperationPageWithTheActivityId() throws Exception {
        String url = ApiServer.start() + "/h5/huodong?city=12";
        ActionActivity activity = open(url).get();

        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "&customerId="));
        assertTrue(loaded, loaded.contains("&hdID=12&"));
    }

    /** A page that has not loaded after 30 seconds closes the screen with a toast. */
    @Test
    public void closesWhenThePageTimesOut() throws Exception {
        ActionActivity activity = open(ApiServer.start() + "/h5/huodong?city=12").get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals("网络超时", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
