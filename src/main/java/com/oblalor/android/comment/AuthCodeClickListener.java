/*
 * Checks the phone field and asks the server for an SMS code. The button stays disabled until
 * CallStatusListener turns it back on.
 */
package com.oblalor.android.comment;

import android.view.View;

import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.net.ServiceClient;

/** Asks for an SMS code for the entered phone; the reply goes to the screen's statusListener. */
final class AuthCodeClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    AuthCodeClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneNumberEdit.getText().toString().trim();
        // The text is trimmed first, so surrounding spaces are allowed; it must be a 1 followed by
        // exactly ten digits, so "12345" is rejected.
        if (!phone.matches("^1\\d{10}$")) {
            activity.showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request so repeated taps send only once; only the status listener
        // enables it again.
        activity.getAuthCodeBtn.setEnabled(false);
        ServiceClient.requestPhoneAuth(activity, activity.statusListener, "GetCode", "1", phone,
                LoginHelper.getLoginId(), null);
    }
}
