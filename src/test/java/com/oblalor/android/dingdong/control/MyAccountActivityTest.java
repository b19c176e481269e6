/*
 * Tests the account screen opened with a username extra after a test login. The first test checks
 * the name and the unbound-phone text, the intents that the recharge and phone-binding rows start,
 * and that confirming logout finishes the screen and clears the login. The second test puts a
 * phone on the server's account and runs a real LoginHelper login first, so the screen shows the
 * bound state and the masked number.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.PayActivity;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.myinfo.control.PhoneCreditActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class MyAccountActivityTest {

    /** Name and unbound phone shown; the rows open recharge and phone binding; logout clears the login. */
    @Test
    public void accountScreenRechargesBindsAndLogsOut() throws Exception {
        new DingdongTestLogin(1);
        // The name shown on the screen comes from this extra.
        Intent start = new Intent(GJApplication.getInstance(), MyAccountActivity.class).putExtra("username", "zhangsan");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, start).setup().get();
        assertEquals("zhangsan", ((TextView) account.findViewById(R.id.username)).getText().toString());
        assertEquals("未绑定手机号码", ((TextView) account.findViewById(R.id.bangdingstatus_textview)).getText().toString());

        account.findViewById(R.id.account_layout).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.bangdingstatus_layout).performClick();
        Intent bind = shadowOf(account).getNextStartedActivity();
        assertEquals(PhoneCreditActivity.class.getName(), bind.getComponent().getClassName());
        // The binding screen receives extra_from 1, which the default of 0 keeps apart from a
        // missing extra.
        assertEquals(1, bind.getIntExtra("extra_from", 0));

        account.findViewById(R.id.logo_out_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms logout. Finishing happens asynchronously, so the test waits
        // for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DingdongTestLogin.waitFor(account::isFinishing);
        assertTrue(account.isFinishing());
        assertFalse(LoginHelper.isLoggedIn(account));
    }

    /** The login of an account with a bound phone brings its number, which the screen shows masked. */
    @Test
    public void boundAccountShowsItsNumber() throws Exception {
        DingdongTestLogin login = new DingdongTestLogin(1);
        // The phone is set on the server-side account before the login request, so the login reply
        // includes it.
        login.me.phone = "13812345678";
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down in the response handler whatever ok is. The wait therefore only
        // shows that the response was handled, and the screen assertions show that it succeeded.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        // await returns false after 20 seconds without a count-down, which fails this assertion.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        Intent start = new Intent(GJApplication.getInstance(), MyAccountActivity.class).putExtra("username", "zhangsan");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, start).setup().get();

        assertEquals("已绑定手机号码", ((TextView) account.findViewById(R.id.bangdingstatus_textview)).getText().toString());
        // The masking keeps the first 3 and last 4 digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", ((TextView) account.findViewById(R.id.bangding_phone)).getText().toString());
    }
}
