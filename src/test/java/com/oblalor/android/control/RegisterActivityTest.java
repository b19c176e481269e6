/*
 * Tests the register screen against the in-process ApiServer. A phone number, the SMS code the
 * server issues and a password create an account, and a wrong code creates none. A name that is
 * not a phone number switches the form to the account register. Each test goes through start,
 * which starts the server and then builds a new screen.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class RegisterActivityTest {

    /**
     * Polls up to 200 times, sleeping 50 ms and then idling the main looper so background answers
     * reach the screen, for about 10 s at most. The final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The server is started before the screen is built, so the code request and register calls
     * have a server to reach.
     */
    private static RegisterActivity start() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // as ActivityLauncher.startRegister starts it from the IM profile screens
        Intent intent = new Intent(GJApplication.getInstance(), RegisterActivity.class).putExtra("extra_from", 100);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * Setting the text runs the field's text listeners, which is what switches the form in these
     * tests.
     */
    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A phone number, its SMS code and a password make an account that the screen hands back. */
    @Test
    public void registersWithPhoneAndSmsCode() throws Exception {
        RegisterActivity a = start();
        type(a, R.id.et_phone_number, "13912345678");
        // A phone number shows the SMS code field yanzheng.
        assertEquals(View.VISIBLE, a.findViewById(R.id.yanzheng).getVisibility());
        type(a, R.id.et_password_phone, "abc12345");

        a.findViewById(R.id.btn_get_validatecode).performClick();
        // The server records each code it issues under its phone number. The test reads the code
        // there as a user would read the SMS.
        waitFor(() -> ApiServer.data.smsCodes.get("13912345678") != null);
        // After the request the code button is disabled.
        assertTrue(!a.findViewById(R.id.btn_get_validatecode).isEnabled());
        type(a, R.id.et_yanzheng_phone, ApiServer.data.smsCodes.get("13912345678"));
        a.findViewById(R.id.btn_register).performClick();
        waitFor(a::isFinishing);

        ShadowActivity shadow = shadowOf(a);
        assertEquals(200, shadow.getResultCode());
        // The finished screen hands back the phone number as username, and the server now finds
        // the account.
        assertEquals("13912345678", shadow.getResultIntent().getStringExtra("username"));
        assertNotNull(ApiServer.data.find("13912345678"));
    }

    /** A wrong SMS code keeps the screen open and makes no account. */
    @Test
    public void wrongSmsCodeMakesNoAccount() throws Exception {
        RegisterActivity a = start();
        type(a, R.id.et_phone_number, "13912345678");
        type(a, R.id.et_password_phone, "abc12345");
        a.findViewById(R.id.btn_get_validatecode).performClick();
        waitFor(() -> ApiServer.data.smsCodes.get("13912345678") != null);
        // Picks a code that surely differs from the issued one: 111111 if the issued code is
        // 000000, else 000000.
        String wrong = ApiServer.data.smsCodes.get("13912345678").equals("000000") ? "111111" : "000000";
        type(a, R.id.et_yanzheng_phone, wrong);
        a.findViewById(R.id.btn_register).performClick();
        // A failed register leaves no state to poll for, so the test waits a fixed 500 ms and
        // idles before checking that nothing changed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!a.isFinishing());
        assertEquals(null, ApiServer.data.find("13912345678"));
    }

    /** A name that is not a phone number switches to the account register (confirm password, email). */
    @Test
    public void nameSwitchesToAccountRegister() throws Exception {
        RegisterActivity a = start();
        // A value with letters shows the confirm-password field and hides the SMS code field.
        type(a, R.id.et_phone_number, "zhangsan");
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirmCode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.yanzheng).getVisibility());
        // Emptying the field shows the tips view alltips and hides the confirm field again.
        type(a, R.id.et_phone_number, "");
        assertEquals(View.VISIBLE, a.findViewById(R.id.alltips).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.confirmCode).getVisibility());
    }
}
