/*
 * Runs a sign-up screen where a user enters a phone number, an SMS code and a password. onCreate
 * finds the views and attaches text watchers, clear-icon listeners and two button listeners, each
 * given this activity. The validation methods read and trim the inputs into the shared phone,
 * validateCode and password fields and show inline error texts. requestValidateCode and register
 * send the inputs through the network helpers, and the results come back through onRegisterResult,
 * showError or finishRegistered. The SMS button and the phone field stay locked while the shared
 * countdown timer runs.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.publish.control.UserAttributeStore;

public class DingdongRegisterActivity extends GJLifeActivity {
    String action;
    /**
     * Last trimmed input values. checkPhone, checkInput, requestValidateCode and register each
     * overwrite some of them, and finishRegistered returns phone and password to the caller, so
     * they must be set before it runs.
     */
    String phone;
    String validateCode;
    String password;

    /**
     * Created lazily on the first code request and reused after that. Null until then, which
     * stopCodeTimer tolerates.
     */
    CodeCountDownTimer codeTimer;

    private TextView titleText;
    EditText phoneEdit, codeEdit, passwordEdit;
    ImageView phoneClearIcon, codeClearIcon, passwordClearIcon;
    private Button getCodeButton, registerButton;
    private TextView phoneErrorText;
    TextView codeErrorText, passwordErrorText;

    private GJActivity activity;

    /**
     * Matches eleven digits starting with 1, with the next two digits limited by the alternation.
     * For example, "13812345678" passes through [358][0-9] and "14712345678" passes through 47,
     * while "12345678901" fails.
     */
    private final String phonePattern = "(^(1(([358][0-9])|(47)|[8][0126789]))\\d{8}$)";
    private final String validateCodePattern = "\\d{6}";

    /**
     * onCreate reads this only once, so only a value set before onCreate runs changes the button
     * label and pre-fills the phone field.
     */
    public int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dingdong_register_layout);
        titleText = (TextView) findViewById(R.id.center_text);
        titleText.setText("注 册");
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        codeEdit = (EditText) findViewById(R.id.et_validatecode);
        passwordEdit = (EditText) findViewById(R.id.et_password_phone);

        phoneClearIcon = (ImageView) findViewById(R.id.et_phone_clear);
        codeClearIcon = (ImageView) findViewById(R.id.et_validatecode_clear);
        passwordClearIcon = (ImageView) findViewById(R.id.et_password_phone_clear);

        getCodeButton = (Button) findViewById(R.id.btn_get_validatecode);
        registerButton = (Button) findViewById(R.id.btn_register_phone);

        if (mode == 1) {
            registerButton.setText("注册并创建");

            new UserAttributeStore(activity);
            phoneEdit.setText(activity.getSharedPreferences("user", MODE_PRIVATE).getString("phone", ""));
        }

        phoneErrorText = (TextView) findViewById(R.id.tv_phonenumber_errortips);
        codeErrorText = (TextView) findViewById(R.id.tv_validatecode_errortips);
        passwordErrorText = (TextView) findViewById(R.id.tv_password_errortips);
        phoneEdit.addTextChangedListener(new DingdongRegisterPhoneWatcher(this));
        phoneClearIcon.setOnClickListener(new DingdongRegisterPhoneClearListener(this));

        codeEdit.addTextChangedListener(new DingdongRegisterCodeWatcher(this));
        codeClearIcon.setOnClickListener(new DingdongRegisterCodeClearListener(this));

        passwordEdit.addTextChangedListener(new DingdongRegisterPasswordWatcher(this));
        passwordClearIcon.setOnClickListener(new DingdongRegisterPasswordClearListener(this));

        getCodeButton.setOnClickListener(new DingdongRegisterGetCodeClickListener(this));
        registerButton.setOnClickListener(new DingdongRegisterVerifyClickListener(this));
    }

    /**
     * Code 0 shows the given message under the phone field. Code 7 shows a fixed text under the
     * code field and ignores msg. Any other code shows msg in a long toast.
     */
    protected final void showError(int code, String msg) {
        if (code == 0) {
            phoneErrorText.setText(msg);
            phoneErrorText.setVisibility(View.VISIBLE);
        } else if (code == 7) {
            codeErrorText.setText("短信验证失败");
            codeErrorText.setVisibility(View.VISIBLE);
        } else {
            AppDataManager.showToastWithDuration(this, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Any nonzero result unlocks the SMS button at once. Result -8 shows a fixed inline phone
     * error, and every other result, 0 included, shows msg as a toast.
     */
    public final void onRegisterResult(int result, final String msg) {
        if (result != 0) {
            stopCodeTimer();
        }
        if (result == -8) {
            phoneErrorText.setText("该手机号已经被注册");
            phoneErrorText.setVisibility(View.VISIBLE);
        } else {
            AppDataManager.showToastWithDuration(this, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * cancel() stops further ticks, but CountDownTimer does not call onFinish on cancel, so it is
     * called directly to restore the button and the phone field.
     */
    final void stopCodeTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer.onFinish();
        }
    }

    /**
     * Hands the stored phone and password back to the calling activity under the keys "loginName"
     * and "pssWord" with RESULT_OK, then closes this screen.
     */
    public final void finishRegistered() {
        Intent intent = new Intent();
        intent.putExtra("loginName", phone);
        intent.putExtra("pssWord", password);
        setResult(RESULT_OK, intent);
        AppDataManager.showToastWithDuration(this, "注册成功", Toast.LENGTH_LONG);
        finish();
    }

    /**
     * Also stores the trimmed number in phone as a side effect. The error text is hidden on
     * success and shown otherwise, so one call both validates and refreshes the UI.
     */
    final boolean checkPhone() {
        boolean result = false;
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneErrorText.setText("请输入手机号");
        } else if (!(phone.matches(phonePattern))) {
            phoneErrorText.setText("手机号码错误");
        } else {
            result = true;
        }
        if (!result) {
            phoneErrorText.setVisibility(View.VISIBLE);
        } else {
            phoneErrorText.setVisibility(View.GONE);
        }
        return result;
    }

    // Maps a network failure code to a user-visible message.
    void showNetworkError(Integer errorCode) {
        // Unboxes the Integer, and codes 4 and above 5 fall to the default branch with no message.
        switch (errorCode) {
            case 1:
                showToast(getString(R.string.networknoresponse));
                break;
            case 2:
                showToast(getString(R.string.networkerror));
                break;
            case 3:
                showToast("连接超时");
                break;
            case 5:
                showToast("不需要更新");
                break;
            default:
                break;
        }
    }

    void requestValidateCode() {
        // Holding a single timer means a second request restarts the same countdown instead of
        // running two at once.
        if (codeTimer == null) {
            codeTimer = new CodeCountDownTimer(60000L, 1000L);
        }
        // The countdown starts before the request is sent, so the button is locked even if the
        // request later fails; failures must call stopCodeTimer() to unlock it.
        codeTimer.start();
        action = "GetCode";
        phone = phoneEdit.getText().toString().trim();
        DingdongRegisterCallback listener = new DingdongRegisterCallback(this);
        ServiceClient.getInstance();
        ServiceClient.requestPhoneAuth(this, listener, action, "1", phone, null, null);
    }

    /**
     * Fields are checked in order and the checks stop at the first failure. Later fields keep
     * whatever error state they had, so only one new error appears per attempt.
     */
    boolean checkInput() {
        boolean result = false;
        if (checkPhone()) {
            validateCode = codeEdit.getText().toString().trim();
            boolean codeValid;
            if (TextUtils.isEmpty(validateCode)) {
                codeErrorText.setText("请输入短信验证码");
                codeErrorText.setVisibility(View.VISIBLE);
                codeValid = false;
            } else if (validateCode.matches(validateCodePattern)) {
                codeErrorText.setVisibility(View.GONE);
                codeValid = true;
            } else {
                codeErrorText.setText("短信验证码错误");
                codeErrorText.setVisibility(View.VISIBLE);
                codeValid = false;
            }
            if (codeValid) {
                password = passwordEdit.getText().toString().trim();
                boolean passwordValid;
                if (TextUtils.isEmpty(password)) {
                    passwordErrorText.setText("请输入密码");
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordValid = false;
                } else if (password.matches("^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,16}$")) {
                    passwordErrorText.setVisibility(View.GONE);
                    passwordValid = true;
                } else {
                    passwordErrorText.setText(R.string.userpassword_rule2);
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordValid = false;
                }
                if (passwordValid) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Re-reads all three inputs instead of relying on checkInput's stored values, and does no
     * validation itself. The progress dialog is shown before the request so it is already up when
     * the callback arrives.
     */
    void register() {
        phone = phoneEdit.getText().toString().trim();
        validateCode = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        RegisterByPhoneCallback listener = new RegisterByPhoneCallback(this);
        showProgressDialog("账号注册中", true);
        LoginHelper.registerByPhone(phone, validateCode, password, "1", listener);
    }

    final class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            // The countdown always lasts 60000 ms with 1000 ms ticks, set by this super call.
            super(60 * 1000, 1000);
        }

        /**
         * Locks the phone field and hides its clear icon so the number cannot change while a code
         * is pending. Integer division truncates, so 59999 ms remaining shows as 59.
         */
        @Override
        public final void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setSelected(true);
            getCodeButton.setText((millisUntilFinished / 1000) + "秒后重试");
            getCodeButton.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.bg_member_center_step_end_default));
            phoneEdit.setEnabled(false);
            phoneClearIcon.setVisibility(View.GONE);
        }

        @Override
        public final void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setSelected(false);
            getCodeButton.setText("获取验证码");
            getCodeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.g_green_btn2));
            // Reapplied after the background swap, since setting a background drawable can replace
            // the view's padding with the drawable's own.
            getCodeButton.setPadding(6, 6, 6, 6);
            phoneEdit.setEnabled(true);
            phoneClearIcon.setVisibility(View.VISIBLE);
        }
    }

    protected boolean busy = false;

    /**
     * Created with each activity instance and bound to it, so messages it handles can reach this
     * activity.
     */
    Handler handler = new RegisterMessageHandler(this);
}
