/*
 * Drives the web-page activity under Robolectric against the local ApiServer: every test opens it
 * through open(), which passes a page URL and the activity id "12" as extras, and then inspects
 * the shadowed WebView. The tests cover the URL the page is loaded with, the login round trip
 * through the "ganji" JavaScript interface, the WebChromeClient's alert hook, and the timeout that
 * closes the screen.
 */
package com.oblalor.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ActionActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so the page load has already
     * been issued when the controller is returned. Callers that need later lifecycle steps keep
     * the controller rather than the activity.
     */
    private ActivityController<ActionActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class);
        intent.putExtra("action_url", url);
        intent.putExtra("action_id", "12");
        return Robolectric.buildActivity(ActionActivity.class, intent).setup();
    }

    /** The operation page is loaded with the activity id and the client's parameters. */
    @Test
    public void loadsTheOperationPageWithTheActivityId() throws Exception {
        // The URL already carries a query, so any parameters the activity adds must follow with
        // "&". The checks below rely on that.
        String url = ApiServer.start() + "/h5/huodong?city=12";
        ActionActivity activity = open(url).get();

        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "&customerId="));
        // hdID carries the action_id extra "12", and the trailing "&" shows that more parameters
        // follow it.
        assertTrue(loaded, loaded.contains("&hdID=12&"));
    }

    /** The page asks for a login through window.ganji; after it, the page's callback gets token, id and name. */
    @Test
    public void thePageGetsTheUserAfterItsLogin() throws Exception {
        ActivityController<ActionActivity> controller = open(ApiServer.start() + "/h5/huodong?city=12");
        ActionActivity activity = controller.get();

        ((ActionActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("ganji")).login("onLogin");
        // The bridge call only starts the login screen. Nothing is sent to the page yet.
        assertEquals(GJLifeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DingdongTestLogin login = new DingdongTestLogin(0);
        // Pausing and then resuming stands for coming back from the login screen. The login object
        // is built before resume, and its me.id is the id the callback must carry.
        controller.pause().resume();

        assertEquals("javascript:onLogin('" + LoginHelper.getToken(activity) + "','" + login.me.id + "','zhangsan')",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** The page's alert is shown decoded, and the page is answered. */
    @Test
    public void showsThePagesAlert() throws Exception {
        ActionActivity activity = open(ApiServer.start() + "/h5/huodong?city=12").get();
        boolean[] answered = new boolean[1];
        JsResult result = new JsResult(r -> answered[0] = true);

        // The message is the percent-encoded UTF-8 form of the text asserted below.
        shadowOf(activity.webView).getWebChromeClient().onJsAlert(activity.webView, "", "%E6%B4%BB%E5%8A%A8%E5%B7%B2%E7%BB%93%E6%9D%9F", result);

        assertEquals("活动已结束", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The flag is set only when the JsResult reports an answer, so this shows the page is not
        // left waiting.
        assertTrue(answered[0]);
    }

    /** A page that has not loaded after 30 seconds closes the screen with a toast. */
    @Test
    public void closesWhenThePageTimesOut() throws Exception {
        ActionActivity activity = open(ApiServer.start() + "/h5/huodong?city=12").get();

        // This moves the main looper's clock 31 seconds, past the 30-second limit, without
        // spending real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals("网络超时", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
