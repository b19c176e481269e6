/*
 * Runs a phone-number registration screen: the user enters a phone number, asks for an SMS
 * verification code, then submits the code and a password. Field text is copied into the shared
 * phone, code and password fields by validatePhone, requestValidateCode and submitRegister, and
 * onRegisterSuccess hands the last submitted phone and password back to the caller. Requesting a
 * code starts a 60-second ValidateCodeTimer that locks the phone field and the code button until
 * it finishes or cancelCodeTimer resets it. The static helpers take the activity explicitly and
 * are driven by the listener, callback and handler objects wired up in onCreate.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.MessageUtil;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.publish.control.UserAttributeStore;
import com.oblalor.android.net.ServiceClient;

public class DingdongRegisterActivity extends GJLifeActivity {
    /**
     * Accepts 11 digits starting with 1, where the next two digits must fit the listed groups; for
     * example 13812345678 passes and 12012345678 fails.
     */
    private final String phoneRegex = "(^(1(([358][0-9])|(47)|[8][0126789]))\\d{8}$)";
    /**
     * With String.matches the whole input must match, so exactly six digits pass and "12345" or
     * "1234567" fail.
     */
    private final String codeRegex = "\\d{6}";

    /**
     * 0 注册 1注册并创建 default : 0
     */
    public int mode = 0;

    /**
     * Created lazily by requestValidateCode and reused for later code requests.
     */
    DingdongRegisterActivity.ValidateCodeTimer codeTimer;

    /***
     * UI
     */
    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    ImageView phoneClear;
    ImageView codeClear;
    ImageView passwordClear;
    private Button getCodeButton;
    private Button registerButton;

    private TextView phoneErrorText;
    TextView codeErrorText;
    TextView passwordErrorText;

    private TextView titleText;

    String phone;
    String code;
    String password;
    /**
     * Set to "GetCode" before each code request and passed to the service as the action name.
     */
    String action;

    protected boolean loading = false;

    Handler handler;

    {
        // Runs for every new instance before any constructor body, so the handler exists before
        // onCreate.
        handler = new RegisterHandler(this);
    }

    private GJActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.activity_dingdong_register_layout);

        this.titleText = (TextView) findViewById(R.id.center_text);
        this.titleText.setText("注 册");

        this.phoneEdit = ((EditText) findViewById(R.id.et_phone_number));
        this.codeEdit = ((EditText) findViewById(R.id.et_validatecode));
        this.passwordEdit = ((EditText) findViewById(R.id.et_password_phone));
        this.phoneClear = ((ImageView) findViewById(R.id.et_phone_clear));
        this.codeClear = ((ImageView) findViewById(R.id.et_validatecode_clear));
        this.passwordClear = ((ImageView) findViewById(R.id.et_password_phone_clear));
        this.getCodeButton = ((Button) findViewById(R.id.btn_get_validatecode));
        this.registerButton = ((Button) findViewById(R.id.btn_register_phone));

        // In mode 1 the phone field is prefilled from the "user" preferences, falling back to an
        // empty string when no phone is stored.
        if (this.mode == 1) {
            this.registerButton.setText("注册并创建");
            new UserAttributeStore(this.activity);
            this.phoneEdit.setText(this.activity.getSharedPreferences("user",
                    0).getString("phone", ""));
        }

        this.phoneErrorText = ((TextView) findViewById(R.id.tv_phonenumber_errortips));
        this.codeErrorText = ((TextView) findViewById(R.id.tv_validatecode_errortips));
        this.passwordErrorText = ((TextView) findViewById(R.id.tv_password_errortips));

        // Every watcher and listener gets this activity, and that is how they reach the static
        // helpers and package-visible fields below.
        this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        this.phoneClear.setOnClickListener(new PhoneClearListener(this));

        this.codeEdit.addTextChangedListener(new CodeTextWatcher(this));
        this.codeClear.setOnClickListener(new CodeClearListener(this));

        this.passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        this.passwordClear.setOnClickListener(new PasswordClearListener(this));

        this.getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        this.registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    // 参数未使用，总是关闭671号对话框
    static void hideLoadingDialog(DingdongRegisterActivity activity, int id) {
        activity.hideDialog(671);
    }

    static void showNetworkError(DingdongRegisterActivity activity, Integer errorType) {
        // Types 1, 2, 3 and 5 show a message and any other value shows nothing; a null Integer
        // would throw on unboxing here.
        switch (errorType) {
            case 1:
                activity.showMessage(activity.getString(R.string.networknoresponse));
                break;
            case 2:
                activity.showMessage(activity.getString(R.string.networkerror));
                break;
            case 3:
                activity.showMessage("连接超时");
                break;
            case 5:
                activity.showMessage("不需要更新");
                break;
            default:
                break;
        }
    }

    // 参数未使用，总是关闭671号对话框
    static void hideCodeRequestDialog(DingdongRegisterActivity activity, int id) {
        activity.hideDialog(671);
    }

    // 参数未使用，总是关闭671号对话框
    static void hideRegisterDialog(DingdongRegisterActivity activity, int id) {
        activity.hideDialog(671);
    }

    /**
     * The countdown starts before the request goes out, so the button is locked even if the
     * request later fails; the phone is read again here, so the code is sent to whatever the field
     * holds now.
     */
    static void requestValidateCode(DingdongRegisterActivity activity) {
        if (activity.codeTimer == null) {
            activity.codeTimer = activity.new ValidateCodeTimer(60000L, 1000L);
        }
        activity.codeTimer.start();
        activity.action = "GetCode";
        activity.phone = activity.phoneEdit.getText().toString().trim();
        ValidateCodeCallback callback = new ValidateCodeCallback(activity);
        ServiceClient.getInstance();
        ServiceClient.requestPhoneAuth(activity, callback, activity.action, "1", activity.phone, null, null);
    }

    /**
     * Checks phone, then code, then password, stopping at the first failure, so the error text of
     * later fields keeps its old state; for example, a valid phone and code "12345" shows
     * "短信验证码错误" and the password is not read.
     */
    static boolean validateInput(DingdongRegisterActivity activity) {
        boolean valid = false;
        if (activity.validatePhone()) {
            activity.code = activity.codeEdit.getText().toString().trim();
            boolean codeValid;
            if (TextUtils.isEmpty(activity.code)) {
                activity.codeErrorText.setText("请输入短信验证码");
                activity.codeErrorText.setVisibility(0);
                codeValid = false;
            } else if (activity.code.matches(activity.codeRegex)) {
                activity.codeErrorText.setVisibility(8);
                codeValid = true;
            } else {
                activity.codeErrorText.setText("短信验证码错误");
                activity.codeErrorText.setVisibility(0);
                codeValid = false;
            }
            if (codeValid) {
                activity.password = activity.passwordEdit.getText().toString().trim();
                boolean passwordValid;
                if (TextUtils.isEmpty(activity.password)) {
                    activity.passwordErrorText.setText("请输入密码");
                    activity.passwordErrorText.setVisibility(0);
                    passwordValid = false;
                } else if (activity.password.matches("^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,16}$")) {
                    activity.passwordErrorText.setVisibility(8);
                    passwordValid = true;
                } else {
                    activity.passwordErrorText.setText(R.string.userpassword_rule2);
                    activity.passwordErrorText.setVisibility(0);
                    passwordValid = false;
                }
                if (passwordValid) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Reads the fields again instead of reusing validateInput's values, so whatever the fields
     * hold at submit time is sent; the progress dialog stays up until a callback hides it.
     */
    static void submitRegister(DingdongRegisterActivity activity) {
        activity.phone = activity.phoneEdit.getText().toString().trim();
        activity.code = activity.codeEdit.getText().toString().trim();
        activity.password = activity.passwordEdit.getText().toString().trim();
        RegisterCallback callback = new RegisterCallback(activity);
        activity.showProgressDialog("账号注册中", true);
        LoginHelper.register(activity.phone, activity.code, activity.password, "1", callback);
    }

    /**
     * 显示错误信息
     */
    protected final void showError(int errorCode, String msg) {
        // Code 0 shows the server message under the phone field, code 7 shows a fixed message
        // under the code field, and any other code becomes a toast.
        if (errorCode == 0) {
            this.phoneErrorText.setText(msg);
            this.phoneErrorText.setVisibility(0);
            return;
        }

        if (errorCode == 7) {
            this.codeErrorText.setText("短信验证失败");
            this.codeErrorText.setVisibility(0);
            return;
        }
        MessageUtil.showToast(this, msg, 1);
    }

    /**
     * Any nonzero code stops the countdown so the user can request a new code; code 0 leaves the
     * timer running and only shows a toast.
     */
    public final void handleRegisterResult(int errorCode, String msg) {
        if (errorCode != 0)
            cancelCodeTimer();

        if (errorCode == -8) {
            this.phoneErrorText.setText("该手机号已经被注册");
            this.phoneErrorText.setVisibility(0);
            return;
        }

        MessageUtil.showToast(this, msg, 1);
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to unlock the
     * phone field and restore the button.
     */
    final void cancelCodeTimer() {
        if (this.codeTimer != null) {
            this.codeTimer.cancel();
            this.codeTimer.onFinish();
        }
    }

    /**
     * Returns the credentials as "loginName" and "pssWord" extras with RESULT_OK (-1); the values
     * come from the last submitRegister.
     */
    public final void onRegisterSuccess() {
        Intent localIntent = new Intent();
        localIntent.putExtra("loginName", this.phone);
        localIntent.putExtra("pssWord", this.password);
        setResult(-1, localIntent);
        MessageUtil.showToast(this, "注册成功", 1);
        finish();
    }

    /**
     * Both error branches fall through to the shared setVisibility(VISIBLE) below, and only a
     * regex match hides the error and returns true.
     */
    final boolean validatePhone() {
        this.phone = this.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.phone)) {
            this.phoneErrorText.setText("请输入手机号");
        } else if (this.phone.matches(phoneRegex)) {
            this.phoneErrorText.setVisibility(8);
            return true;
        } else
            this.phoneErrorText.setText("手机号码错误");
        this.phoneErrorText.setVisibility(0);
        return false;
    }

    /**
     * Each tick keeps the button disabled and the phone field locked, and onFinish undoes both;
     * the inner class reaches the activity's views through the outer instance.
     */
    final class ValidateCodeTimer extends CountDownTimer {
        public ValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(60000L, 1000L);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            DingdongRegisterActivity.this.getCodeButton.setEnabled(false);
            DingdongRegisterActivity.this.getCodeButton.setSelected(true);
            // Whole seconds are left after integer division: 59400 ms remaining shows "59秒后重试".
            DingdongRegisterActivity.this.getCodeButton
                    .setText(millisUntilFinished / 1000L + "秒后重试");

            DingdongRegisterActivity.this.getCodeButton
                    .setBackgroundDrawable(DingdongRegisterActivity.this.context
                            .getResources()
                            .getDrawable(
                                    R.drawable.bg_member_center_step_end_default));

            // Locking the phone field during the countdown keeps the number on screen the same as
            // the one the code was sent to.
            DingdongRegisterActivity.this.phoneEdit.setEnabled(false);
            DingdongRegisterActivity.this.phoneClear.setVisibility(8);
        }

        @Override
        public final void onFinish() {
            DingdongRegisterActivity.this.getCodeButton.setEnabled(true);
            DingdongRegisterActivity.this.getCodeButton.setSelected(false);
            DingdongRegisterActivity.this.getCodeButton.setText("获取验证码");

            DingdongRegisterActivity.this.getCodeButton
                    .setBackgroundDrawable(DingdongRegisterActivity.this.context
                            .getResources().getDrawable(
                                    R.drawable.g_green_btn2));

            // Set after the background swap because a new background drawable can bring its own
            // padding.
            DingdongRegisterActivity.this.getCodeButton
                    .setPadding(6, 6, 6, 6);

            DingdongRegisterActivity.this.phoneEdit.setEnabled(true);
            DingdongRegisterActivity.this.phoneClear.setVisibility(0);
        }
    }
}
