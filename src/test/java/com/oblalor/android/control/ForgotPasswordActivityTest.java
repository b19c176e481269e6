/*
 * Robolectric tests of the three-step password recovery against ApiServer. The test reads the
 * captcha and SMS code the server issued straight from ApiServer.data and types them in. Each step
 * is advanced with the same next button, and the test waits for the next step's layout to show.
 * The full run ends with the screen finishing and returning the new password, which the server has
 * also stored. A wrong captcha leaves step two hidden.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class ForgotPasswordActivityTest {

    /**
     * Up to 200 rounds of a 50 ms sleep and a main-looper idle, about 10 seconds, then an
     * assertion that fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Phone + captcha, then the SMS code, then a new password; the screen returns the new login. */
    @Test
    public void recoversThePasswordInThreeSteps() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // The account's phone is the number typed in step one and the key the SMS code is stored
        // under.
        ApiServer.data.addAccount("zhangsan", "abc123", "13812345678");
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        // The captcha is requested when the screen opens. With only one issued, the first value in
        // the map is the one to type.
        waitFor(() -> !ApiServer.data.captchas.isEmpty());
        type(a, R.id.phone_edit_text, "13812345678");
        type(a, R.id.random_code_edit_text, ApiServer.data.captchas.values().iterator().next());
        // One next button drives all three steps, and it acts according to the step currently
        // shown.
        a.findViewById(R.id.next_button).performClick();
        waitFor(() -> a.findViewById(R.id.step_two_layout).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.get_message_code_button).performClick();
        waitFor(() -> ApiServer.data.smsCodes.get("13812345678") != null);
        type(a, R.id.message_code_edit_text, ApiServer.data.smsCodes.get("13812345678"));
        a.findViewById(R.id.next_button).performClick();
        waitFor(() -> a.findViewById(R.id.step_three_layout).getVisibility() == View.VISIBLE);

        type(a, R.id.new_password_edit_text, "xyz789");
        type(a, R.id.new_password_confirm_edit_text, "xyz789");
        a.findViewById(R.id.next_button).performClick();
        // The last step finishes the screen with RESULT_OK. The result carries the new password
        // under pssWord, and the server account now holds it.
        waitFor(a::isFinishing);

        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("xyz789", shadow.getResultIntent().getStringExtra("pssWord"));
        assertEquals("xyz789", ApiServer.data.accounts.get("zhangsan").password);
    }

    /** A wrong captcha keeps the screen on step one. */
    @Test
    public void wrongCaptchaStaysOnStepOne() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ApiServer.data.addAccount("zhangsan", "abc123", "13812345678");
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        waitFor(() -> !ApiServer.data.captchas.isEmpty());
        type(a, R.id.phone_edit_text, "13812345678");
        type(a, R.id.random_code_edit_text, "wrong");
        a.findViewById(R.id.next_button).performClick();
        // A rejected captcha changes nothing the test can wait for, so it sleeps a fixed 500 ms
        // and idles before checking that step two is still GONE.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, a.findViewById(R.id.step_two_layout).getVisibility());
    }
}
