package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.LaunchActivity;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GJLifeLoginActivityTest {

    /**
     * Fills both fields and clicks login, so each call is one attempt; text from an earlier call
     * is always overwritten.
     */
    private static void submit(GJLifeLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.LoginName)).setText(name);
        ((EditText) login.findViewById(R.id.Password)).setText(password);
        login.findViewById(R.id.BtnMenulogin).performClick();
    }

    /** The tip the screen shows under a field once the server has answered. */
    private static String tipAfterAnswer(GJLifeLoginActivity login) throws Exception {
        // The reply arrives on another thread, so this polls up to 600 rounds of 200 ms looper
        // time plus 50 ms real sleep until a tip popup is showing.
        for (int i = 0; i < 600 && (login.tipPopup == null || !login.tipPopup.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue("no tip shown", login.tipPopup != null && login.tipPopup.isShowing());
        String tip = ((TextView) login.tipPopup.getContentView()).getText().toString();
        // Dismissing matters: a popup left showing would let the next call return at once with
        // this old tip.
        login.tipPopup.dismiss();
        return tip;
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefusedAndRepeatedFailuresAskForACaptcha() throws Exception {
        ApiServer.start();
        ApiServer.data.addAccount("dingdong", "123456", "13800000000");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        GJLifeLoginActivity login = Robolectric.buildActivity(GJLifeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GJLifeLoginActivity.class)).setup().get();

        // an empty name and a password under 6 characters are refused on the screen, nothing is sent
        submit(login, "", "123456");
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginusername_error_bg).getVisibility());
        submit(login, "dingdong", "123");
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginpassword_error_bg).getVisibility());
        // Refusals on the screen send no request, so even after idling no tip popup has been
        // created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(login.tipPopup);

        // The captcha row starts hidden. The third wrong password in a row changes the tip and
        // shows the row.
        assertEquals(View.GONE, login.findViewById(R.id.input_random_code_container).getVisibility());
        submit(login, "dingdong", "wrong1");
        assertEquals("用户名或密码错误", tipAfterAnswer(login));
        submit(login, "dingdong", "wrong2");
        assertEquals("用户名或密码错误", tipAfterAnswer(login));
        submit(login, "dingdong", "wrong3");
        assertEquals("密码错误，请输入验证码", tipAfterAnswer(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_random_code_container).getVisibility());
        // A failed login leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqAuthorizationThatQqCannotConfirmIsReported() throws Exception {
        ApiServer.start();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        GJLifeLoginActivity login = Robolectric.buildActivity(GJLifeLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GJLifeLoginActivity.class)).setup().get();

        // the QQ authorization page answers with a token, which the QQ stand-in cannot confirm (QQ not installed)
        login.sendBroadcast(new Intent("com.tencent.auth.BROWSER").putExtra("access_token", "qq-token"));
        // The broadcast is handled on the main looper, which must be idled before the toast
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview);
        assertEquals("QQ登录失败", text.getText().toString());
    }
}
