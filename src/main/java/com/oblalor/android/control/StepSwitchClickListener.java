/*
 * Routes clicks by the activity's currentStep: 1 calls verifyPhoneAndRandomCode, 2 calls
 * verifyMessageCode, 3 calls submitNewPassword, and any other value does nothing. The same
 * listener therefore serves every step, and its action depends on currentStep when the click
 * happens.
 */
package com.oblalor.android.control;

import android.view.View;

final class StepSwitchClickListener implements View.OnClickListener {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    StepSwitchClickListener(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (activity.currentStep) {
            case 1:
                ForgotPasswordActivity.verifyPhoneAndRandomCode(activity);
                break;
            case 2:
                ForgotPasswordActivity.verifyMessageCode(activity);
                break;
            case 3:
                ForgotPasswordActivity.submitNewPassword(activity);
                break;
            default:
                break;
        }
    }
}
