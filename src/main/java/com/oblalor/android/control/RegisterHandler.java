/*
 * Routes each register-screen message to RegisterActivity on the thread of the Looper it was
 * created on. Every result case except the captcha one first closes the activity's dialog through
 * a matching static helper, passing msg.what, and then applies the result. Messages that arrive
 * after the activity starts finishing are dropped, and unknown what values do nothing.
 */
package com.oblalor.android.control;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Brings the register screen's network results to the UI thread: 1 the SMS-code reply (arg1 status,
 * obj text), 2 phone registered, 3 register refused (arg1 Code, obj Message), 4 no answer (obj the
 * error type), 5 account registered, 6 the captcha image (obj the bitmap, null when it failed).
 */
final class RegisterHandler extends Handler {
    /**
     * The senders must use these same what values, because handleMessage switches on them.
     */
    static final int GET_CODE = 1;
    static final int PHONE_REGISTERED = 2;
    static final int REGISTER_FAILED = 3;
    static final int NETWORK_ERROR = 4;
    static final int REGISTERED = 5;
    static final int CAPTCHA_IMAGE = 6;

    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case GET_CODE:
                RegisterActivity.closeDialogOnCodeResult(activity, msg.what);
                activity.handleGetCodeResult(msg.arg1, (String) msg.obj);
                break;
            case PHONE_REGISTERED:
                RegisterActivity.closeDialogOnPhoneRegisterResult(activity, msg.what);
                activity.onRegisterSuccess();
                break;
            case REGISTER_FAILED:
                RegisterActivity.closeDialogOnRegisterFailure(activity, msg.what);
                // Code 6: the server wants the image code from now on.
                if (msg.arg1 == 6 && RegisterActivity.setNeedRandomCode(activity, true)) {
                    // A new captcha is requested only when setNeedRandomCode returns true.
                    // handleRegisterError runs afterwards in either case.
                    RegisterActivity.requestRandomCode(activity);
                }
                activity.handleRegisterError(msg.arg1, (String) msg.obj);
                break;
            case NETWORK_ERROR:
                RegisterActivity.closeDialogOnNetworkError(activity, msg.what);
                // msg.obj is cast to Integer, so senders must put a boxed error type there.
                RegisterActivity.showNetworkError(activity, (Integer) msg.obj);
                break;
            case REGISTERED:
                RegisterActivity.closeDialogOnRegisterSuccess(activity, msg.what);
                activity.finishWithLogin();
                break;
            case CAPTCHA_IMAGE:
                // The captcha case closes no dialog. It hides the image's progress bar and then
                // shows the bitmap or the 验证码加载失败 toast.
                activity.randomProgressBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    activity.randomCodeImage.setImageBitmap((Bitmap) msg.obj);
                } else {
                    activity.showToast("验证码加载失败");
                }
                break;
            default:
                break;
        }
    }
}
