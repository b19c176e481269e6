/*
 * Routes a submit click by the activity's mode. Mode 1 records an event and calls
 * ActivityLauncher.startRegister once isInputValid passes. Mode 2 branches on the
 * LoginHelper.getHasPhone value. Mode 3 calls updateUserInfo directly, with no validation or
 * event. Any other mode does nothing.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.common.ActivityLauncher;

final class SubmitClickListener implements View.OnClickListener {
    final CreateUserInfoActivity activity;

    SubmitClickListener(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.mode == 1) {
            CreateUserInfoActivity.recordEvent(12007, "3", "1");
            if (this.activity.isInputValid()) {
                ActivityLauncher.startRegister(this.activity);
            }
        } else if (this.activity.mode == 2) {
            String hasPhone = LoginHelper.getHasPhone(GJApplication.getInstance());
            // An empty value or "0" leads to startPhoneBind after validation; any other value
            // calls submit straight away, skipping isInputValid.
            if (ImageUrlBuilder.isEmpty(hasPhone) || "0".equals(hasPhone)) {
                CreateUserInfoActivity.recordEvent(12007, "2", "1");
                if (this.activity.isInputValid()) {
                    ActivityLauncher.startPhoneBind(this.activity);
                }
            } else {
                CreateUserInfoActivity.recordEvent(12007, "2", "2");
                this.activity.submit();
            }
        } else if (this.activity.mode == 3) {
            CreateUserInfoActivity.updateUserInfo(this.activity);
        }
    }
}
