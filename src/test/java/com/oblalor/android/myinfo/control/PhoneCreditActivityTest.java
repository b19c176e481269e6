/*
 * Checks phone binding on the SMS code screen, opened with extra_from 1, against the in-process
 * ApiServer and a login set up by DingdongTestLogin. The test asks for a code for a number and
 * reads the code the server stored for that number. It first submits a code that surely differs
 * and checks that no phone is bound. It then submits the real code and checks the result, the
 * locally stored phone and the server account.
 */
package com.oblalor.android.myinfo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PhoneCreditActivityTest {

    /** Opened from my account (extra_from 1), an SMS code from the server binds the phone; a wrong code does not. */
    @Test
    public void smsCodeBindsThePhone() throws Exception {
        // The login's me holds the server account, whose phone is checked at the end.
        DingdongTestLogin login = new DingdongTestLogin(1);
        Intent start = new Intent(GJApplication.getInstance(), PhoneCreditActivity.class).putExtra("extra_from", 1);
        PhoneCreditActivity screen = Robolectric.buildActivity(PhoneCreditActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.ObtainAuthCodePhone)).setText("13812345678");
        screen.findViewById(R.id.BtnObtainAuthCode).performClick();
        // The progress layout is hidden again once the code request has finished.
        DingdongTestLogin.waitFor(() -> screen.findViewById(R.id.RootProgressBarRelativeLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verification_code_success).getVisibility());
        // The code the server generated and stored for this number.
        String code = ApiServer.data.smsCodes.get("13812345678");

        ((EditText) screen.findViewById(R.id.verification_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The code typed above always differs from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        screen.findViewById(R.id.btn_verification_code_ok).performClick();
        // Waits for the latest dialog to close, which marks the end of the verify request.
        DingdongTestLogin.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A rejected code leaves getHasPhone at "0".
        assertEquals("0", DataCore.getHasPhone(screen));

        ((EditText) screen.findViewById(R.id.verification_code)).setText(code);
        screen.findViewById(R.id.btn_verification_code_ok).performClick();
        DingdongTestLogin.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13812345678", DataCore.getHasPhone(screen));
        assertEquals("13812345678", login.me.phone);
    }
}
