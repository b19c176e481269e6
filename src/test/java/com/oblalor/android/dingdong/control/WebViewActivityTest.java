/*
 * Runs the in-app web page screen against a page served by the in-process server. The screen's
 * title and URL come from intent extras. A tel: link is intercepted, confirmed in a dialog and
 * turned into a call intent. The title bar's right button opens a ShareDialog. Each dialog step
 * idles the main looper so that clicks, layout and toasts take effect before they are checked. The
 * share row's height is asserted because performClick works even on a view that was never laid
 * out.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ui.ShareDialog;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class WebViewActivityTest {

    /** The page loads with its title; a tel: link asks before calling; share opens the share sheet, whose 微信好友 row answers. */
    @Test
    public void loadsThePageCallsAndShares() throws Exception {
        GJApplication.sharedObject = new Object();
        // start() returns the base URL of the running server, and the page path is appended to it.
        String page = ApiServer.start() + "/h5/shop";
        // The extra keys "title", "URL" and "shareTitle" are matched exactly, including case.
        Intent intent = new Intent().putExtra("title", "我的微站").putExtra("URL", page).putExtra("shareTitle", "张师傅家政");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("我的微站", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Returning true means the WebView does not load the tel: URL itself. A confirmation
        // dialog appears instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13812345678"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button, so the started call intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());

        a.findViewById(R.id.right_text_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // Lets the dialog lay out, so the row's height below reflects a real layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        View friend = share.findViewById(R.id.share_to_weixin_friend);
        // A positive height shows the row is visible in the sheet, not just present in the view
        // tree.
        assertTrue(friend.getHeight() > 0);
        friend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the WeChat stand-in is not installed
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview);
        assertEquals("您还未安装微信，请先安装", toast.getText().toString());
        // The sheet is dismissed even though sharing could not go ahead.
        assertFalse(share.isShowing());
    }
}
