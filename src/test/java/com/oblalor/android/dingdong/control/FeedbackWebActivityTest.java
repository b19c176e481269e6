/*
 * Tests the feedback web screen. It checks the title, the URL the WebView loaded against the
 * running server, and how the WebViewClient's callbacks drive the visibility of the web view, the
 * progress view and the retry dialog. The test calls the callbacks directly in the order a load
 * would fire them: a clean start and finish, then an error followed by a finish.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.server.ApiServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class FeedbackWebActivityTest {

    /** The feedback page of this machine's server opens with the client's details; a failed load offers a retry. */
    @Test
    public void loadsTheFeedbackPageAndRetriesAFailedLoad() throws Exception {
        GJApplication.sharedObject = new Object();
        String server = ApiServer.start();
        FeedbackWebActivity a = Robolectric.buildActivity(FeedbackWebActivity.class).setup().get();
        assertEquals("用户反馈", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.feedback_web_view);
        View progress = a.findViewById(R.id.item_progress_large);
        String url = shadowOf(web).getLastLoadedUrl();
        // The prefix proves the page URL is built on the running server's base. The URL is also
        // the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.startsWith(server + "/misc/suggest/?customer_id=") && url.contains("&versionId="));
        // A real HTTP request confirms the server actually serves the built URL.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // Robolectric's WebView does not fetch pages or fire client callbacks by itself, so the
        // test calls them by hand.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // Idling runs any UI updates the callbacks posted to the main thread before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // Here a finish that follows an error hides both the page and the progress view, unlike
        // the clean finish above.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "connection refused", url);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络连接失败，是否重试？", shadowOf(ask).getMessage().toString());
        // The positive button retries the load, which shows the progress view again.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}
