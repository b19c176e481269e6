/*
 * Tests the recharge screens with a logged-in user. Before each test, an account is added to the
 * in-process ApiServer and LoginHelper logs in with it. The test thread blocks on a latch until
 * the login response has been handled. PayActivity should either refuse a malformed amount on
 * screen or start PayWebActivity, whose WebView is polled until it loads the server's pay URL. The
 * last test checks that PayExplainActivity dials the help number it shows once the call is
 * confirmed.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PayActivityTest {

    @Before
    public void logIn() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ApiServer.data.addAccount("zhangsan", "abc123", "");
        CountDownLatch done = new CountDownLatch(1);
        // Login finishes in a callback, so the latch turns it into a blocking wait. The latch
        // counts down whether or not ok is true, so this waits only for the response to be
        // handled. The assert fails setup if 20 seconds pass with no response.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** A recharge amount opens the third-party pay page from the server; it stays unpaid. */
    @Test
    public void rechargeOpensThePayPage() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.pay_editText)).setText("50");
        // The typed 50 reaches the pay URL as 50.0 with type alipay.
        pay.findViewById(R.id.pay_button).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), next.getComponent().getClassName());

        PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, next).setup().get();
        WebView page = (WebView) web.findViewById(R.id.pay_webview_content);
        // The loop runs up to 600 rounds of 50 ms, about 30 seconds. Sleeping gives the request
        // time to answer, and idling the main looper runs any work it has posted that loads the
        // page.
        for (int i = 0; i < 600 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is checked on its own so a timeout fails with a clear message rather than a null
        // pointer in the contains call below.
        assertTrue("the pay page loaded nothing", shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/pay/order?amount=50.0&type=alipay"));
        // paySuccess is a static flag on PayWebActivity. Nothing here completes a payment, so it
        // stays false.
        assertEquals(false, PayWebActivity.paySuccess);
    }

    /** Payment help's number, tapped and confirmed, is the number called. */
    @Test
    public void helpCallsTheNumberShown() {
        PayExplainActivity help = Robolectric.buildActivity(PayExplainActivity.class).setup().get();
        TextView number = (TextView) help.findViewById(R.id.pay_explain_call_bg);
        number.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The call Intent is started only after the dialog's positive button is clicked and the
        // queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI is tel: followed by exactly the text shown.
        assertEquals("tel:" + number.getText(), call.getDataString());
    }

    /** An amount that is not a positive number with at most two decimals is refused on the screen. */
    @Test
    public void invalidAmountIsRefused() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.pay_editText)).setText("1.234");
        // 1.234 is positive but has three decimals, so it is refused. The error appears in
        // erro_textview and no pay page is started.
        pay.findViewById(R.id.pay_button).performClick();

        TextView error = (TextView) pay.findViewById(R.id.erro_textview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("充值金额必须为大于0的有效数字", error.getText().toString());
    }
}
