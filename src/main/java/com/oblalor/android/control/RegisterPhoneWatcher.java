package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Follows the first field of the register screen: empty shows the start view, a phone number the
 * phone register (SMS code) and anything else the account register (confirm password, email).
 */
final class RegisterPhoneWatcher implements TextWatcher {
    private static final int NONE = 0;
    private static final int PHONE = 1;
    private static final int COMMON = 2;

    final RegisterActivity activity;
    /** The view shown now, so the listeners of a view are set once when it comes. */
    private int mode = NONE;

    RegisterPhoneWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button follows the text. Any edit hides the error mark.
        activity.phoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        activity.usernameErrorBg.setVisibility(View.GONE);
        // The format check takes the activity, not s.
        int next = s.length() == 0 ? NONE
                : RegisterActivity.isPhoneNumberFormatValid(activity) ? PHONE : COMMON;
        // When the kind of view is unchanged, nothing is redone, so typing within one kind keeps
        // the views and listeners as they are.
        if (next == mode) {
            return;
        }
        // mode is updated before the views change, so the next edit compares against the new view.
        mode = next;
        if (next == NONE) {
            RegisterActivity.resetRegisterViews(activity);
            // With the field empty, the register button goes back to only marking errors.
            activity.registerButton.setOnClickListener(new RegisterButtonClickListener(activity));
        } else if (next == PHONE) {
            RegisterActivity.showPhoneRegisterViews(activity);
            RegisterActivity.initPhoneRegisterListeners(activity);
        } else {
            RegisterActivity.showCommonRegisterViews(activity);
            RegisterActivity.initCommonRegisterListeners(activity);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
