/*
 * Robolectric tests of registration started with an anonymous user id. Two accounts are
 * registered, and the second needs a captcha the server issues only after the first attempt. The
 * test checks the result Intent, the toast, and the login screen opened with the new credentials,
 * which logs in and finishes. A separate test checks that deleting a range in the name field
 * removes all of it.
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
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.LaunchActivity;
import com.oblalor.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GJLifeRegisterActivityTest {

    /**
     * Polls up to 200 rounds of 50 ms with a main-looper idle and asserts the condition at the
     * end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** As AnonymousRegisterClickListener starts it, with the anonymous user id. */
    private static GJLifeRegisterActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GJLifeRegisterActivity.class)
                .putExtra("userid", "" + 1234);
        return Robolectric.buildActivity(GJLifeRegisterActivity.class, intent).setup().get();
    }

    /**
     * Puts the same password in both password fields, then presses register.
     */
    private static void fill(GJLifeRegisterActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.user_name_edit)).setText(name);
        ((EditText) a.findViewById(R.id.password_edit)).setText(password);
        ((EditText) a.findViewById(R.id.confirm_password_edit)).setText(password);
        a.findViewById(R.id.register_button).performClick();
    }

    /** The second account from a device needs the captcha the server issues; both are made, handed on and logged in. */
    @Test
    public void registersWithNamePasswordAndCaptcha() throws Exception {
        ApiServer.start();
        // LaunchActivity is set up once before any registration in this test.
        Robolectric.buildActivity(LaunchActivity.class).setup();

        GJLifeRegisterActivity first = start();
        fill(first, "zhangsan", "abc123");
        waitFor(first::isFinishing);
        // The first account needs no captcha: registering alone finishes the screen, and the
        // server then holds zhangsan.
        assertNotNull(ApiServer.data.find("zhangsan"));

        GJLifeRegisterActivity a = start();
        // The captcha field is hidden until the second account's first attempt makes the server
        // issue a captcha.
        assertEquals(View.GONE, a.findViewById(R.id.random_code_container).getVisibility());
        fill(a, "lisi01", "abc456");
        waitFor(() -> !ApiServer.data.captchas.isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.random_code_container).getVisibility());
        ((EditText) a.findViewById(R.id.random_code_edit)).setText(ApiServer.data.captchas.values().iterator().next());
        a.findViewById(R.id.register_button).performClick();
        waitFor(a::isFinishing);

        assertEquals("abc456", ApiServer.data.find("lisi01").password);
        ShadowActivity shadow = shadowOf(a);
        // The result code is 200 and the Intent carries the new user name.
        assertEquals(200, shadow.getResultCode());
        assertEquals("lisi01", shadow.getResultIntent().getStringExtra("username"));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_textview);
        assertEquals("注册成功", toast.getText().toString());
        // a userid came in, so the login screen opens with the new credentials
        Intent login = shadow.getNextStartedActivity();
        assertEquals(GJLifeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("abc456", login.getStringExtra("password"));
        GJLifeLoginActivity screen = Robolectric.buildActivity(GJLifeLoginActivity.class, login).setup().get();
        assertEquals("lisi01", ((EditText) screen.findViewById(R.id.LoginName)).getText().toString());
        // it logs in with them and goes on
        waitFor(screen::isFinishing);
    }

    /** Deleting a selection of several characters in the user name removes all of them. */
    @Test
    public void deletingASelectionInTheUserNameRemovesAllOfIt() {
        EditText name = (EditText) start().findViewById(R.id.user_name_edit);
        name.setText("zhangsan");

        // Deleting the range from 0 to 4 removes zhan from zhangsan, leaving gsan.
        name.getText().delete(0, 4);

        assertEquals("gsan", name.getText().toString());
    }
}
