/*
 * Drives Html5Activity under Robolectric against the local ApiServer, with a JSON-RPC 2.0 bridge
 * in both directions. Each test first has the promote page opened by openPage. It then sends a
 * request string to the object the activity registered on its WebView as "GJNativeAPI" and idles
 * the main looper. Finally it reads the WebView's last loaded URL, a javascript: URL that carries
 * the reply. Pay tests also involve WXPayEntryActivity or a bound PayService. The search-box tests
 * follow a createWebView request to a second Html5Activity that the first one starts.
 */
package com.oblalor.android.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.ChatRoomStarTest;
import com.oblalor.android.dingdong.wxapi.WXPayEntryActivity;
import com.oblalor.android.jsonrpc.JsonRpcRouter;
import com.oblalor.server.ApiServer;
import com.zenbevio.secure.service.PayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class Html5ActivityTest {
    /**
     * Full URL of the promote page. openSearchBoxPage reuses it, so the child page asks for the
     * same address.
     */
    private String page;
    private Html5Activity activity;
    /**
     * Shadow of the activity's WebView. getLastLoadedUrl only holds the most recent load, so each
     * check must read it right after the request it answers.
     */
    private ShadowWebView web;

    @Before
    public void openPage() throws Exception {
        GJApplication.sharedObject = new Object();
        // ApiServer.start() returns the server's base address, and the page path is appended to
        // it.
        page = ApiServer.start() + "/h5/promote";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html5Activity.class);
        intent.putExtra("extra_url", page);
        intent.putExtra("extra_title", "推广");
        activity = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        // Runs the work queued by setup, so the title bar and WebView are in place before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("推广", ((TextView) activity.findViewById(R.id.center_text)).getText().toString());
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** A call the page makes through window.GJNativeAPI.send; returns what the bridge hands back to the page. */
    private String call(String method, String params) {
        // The id is fixed at "7", and the assertion below looks for it, so an old reply or the
        // page URL cannot pass. params is pasted in raw and must already be JSON text; for
        // example, "{}" yields "params":{}.
        JsonRpcRouter.GJNativeAPI bridge = (JsonRpcRouter.GJNativeAPI) web.getJavascriptInterface("GJNativeAPI");
        bridge.send("{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + ",\"id\":\"7\"}");
        // Lets any reply work queued on the main looper run before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = web.getLastLoadedUrl();
        // The URL itself is the failure message, so a failing check prints the whole reply.
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("\"id\":\"7\""));
        return answer;
    }

    /** The container loads the page and answers its bridge calls (user info needs a login). */
    @Test
    public void answersThePagesCalls() {
        // A plain call succeeds and carries city data. The user-info call must come back with the
        // error code -32001.
        assertTrue(call("getCityInfo", "{}").contains("city_name"));
        assertTrue(call("getUserInfo", "{}").contains("-32001"));
    }

    /** Alipay (stand-in: unpaid) reports the failure back to the page. */
    @Test
    public void alipayIsReportedUnpaid() {
        // The inner "params" of a pay request is a JSON string, not an object; here it is the text
        // out_trade_no=1.
        String answer = call("pay", "{\"name\":\"alipay\",\"params\":\"out_trade_no=1\"}");
        assertTrue(answer, answer.contains("-32004") && answer.contains("用户取消"));
    }

    /** WeChat Pay without WeChat installed tells the page to install it. */
    @Test
    public void weixinPayWithoutWeixinIsRefused() {
        assertTrue(call("pay", "{\"name\":\"weixinpay\",\"params\":\"{}\"}").contains("请下载安装微信客户端"));
    }

    /** WeChat's answer to a pay (here cancelled, unpaid) goes from WXPayEntryActivity back to the asking page. */
    @Test
    public void weixinPayAnswerIsReportedToThePage() {
        // The pay request must go out first, with id 7. WeChat's later answer is routed to that
        // pending request, and the final check looks for id 7.
        call("pay", "{\"name\":\"weixinpay\",\"params\":\"{}\"}");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        // The test expects the page to get -32005 and 交易已取消 when a() returns 5 and field a is set
        // to -2.
        com.tencent.mm.sdk.d.b_2 cancelled = new com.tencent.mm.sdk.d.b_2() {
            @Override
            public int a() {
                return 5;
            }
        };
        cancelled.a = -2;
        // The answer goes to the separately built entry activity, not to the bridge.
        entry.a(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.contains("-32005") && answer.contains("交易已取消") && answer.contains("\"id\":\"7\""));
    }

    /** A bank-card pay goes to the bound pay service, which answers unpaid; the page is told why. */
    @Test
    public void bankCardPayIsReportedUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for PayService gets the binder of a real PayService built in-process, so
        // the bank-card pay runs that service's own code.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class),
                Robolectric.setupService(PayService.class).onBind(null));
        JsonRpcRouter.GJNativeAPI bridge = (JsonRpcRouter.GJNativeAPI) web.getJavascriptInterface("GJNativeAPI");
        // Id "8" keeps this reply apart from any earlier one. The inner params is escaped twice,
        // once for Java and once for JSON, and reaches the service as {"no_order":"9001"}.
        bridge.send("{\"jsonrpc\":\"2.0\",\"method\":\"pay\",\"params\":{\"name\":\"yintongpay\","
                + "\"params\":\"{\\\"no_order\\\":\\\"9001\\\"}\"},\"id\":\"8\"}");
        // The answer arrives asynchronously, so the loop polls up to 200 times, 50 ms apart, for
        // about 10 s. String.valueOf lets the check run while no URL has been loaded yet.
        for (int i = 0; i < 200 && !String.valueOf(web.getLastLoadedUrl()).contains("\"id\":\"8\""); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.contains("-32004") && answer.contains("用户中途取消支付"));
    }

    /** Sharing to WeChat without WeChat installed is refused. */
    @Test
    public void weixinShareWithoutWeixinIsRefused() {
        assertTrue(call("weixinShare", "{\"title\":\"推广\",\"type\":1}").contains("未安装微信"));
    }

    /** The search-box page the page opens through the bridge. */
    private Html5Activity openSearchBoxPage() {
        // Asks the page's host to open a new page whose title bar is a search box with placeholder
        // 搜索职位.
        JsonRpcRouter.GJNativeAPI bridge = (JsonRpcRouter.GJNativeAPI) web.getJavascriptInterface("GJNativeAPI");
        bridge.send("{\"jsonrpc\":\"2.0\",\"method\":\"createWebView\",\"params\":{\"url\":\"" + page
                + "\",\"control\":{\"type\":\"searchBox\",\"placeholder\":\"搜索职位\"}},\"id\":\"9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started intent, so the child Html5Activity is built and set
        // up from that intent here.
        return Robolectric.buildActivity(Html5Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The page opens a search-box page; a tap on its back arrow (at its place on the screen) closes it. */
    @Test
    public void searchBoxPageClosesOnItsBackArrow() {
        Html5Activity search = openSearchBoxPage();
        ChatRoomStarTest.tapWhere(search.findViewById(R.id.left_image_btn));
        assertTrue(search.isFinishing());
    }

    /** A tap on the search box opens its suggestions; the back key closes them, the next one the page. */
    @Test
    public void backClosesTheSuggestionsThenThePage() {
        Html5Activity search = openSearchBoxPage();
        // Opens the suggestions popup held in searchBar.
        search.findViewById(R.id.center_edit).performClick();
        assertTrue(search.searchBar.isShowing());
        // Only ACTION_DOWN is sent. The first back is taken by the open suggestions, so the page
        // must not be finishing yet. The second back reaches the activity.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(search.searchBar.isShowing());
        assertFalse(search.isFinishing());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
    }
}
