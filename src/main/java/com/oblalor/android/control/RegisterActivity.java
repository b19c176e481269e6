/*
 * Drives a registration screen with two modes: a phone mode, where the user requests an SMS code
 * and registers with phone number, code and password, and a common mode with username, password,
 * confirmation, optional email and an optional image captcha. onCreate binds the views and the
 * listeners both modes share. Static helpers that take the activity as a parameter switch the
 * visible sections, attach one mode's listeners (replacing the register button's listener) and
 * validate input. Validation writes trimmed input into shared String fields, which
 * submitPhoneRegister and submitRegister then send through LoginHelper. handleRegisterError,
 * handleGetCodeResult, onRegisterSuccess and finishWithLogin turn outcomes into tips or toasts, or
 * return result code 200 with the credentials and finish.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.net.ServiceClient;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends GJLifeActivity {
    /**
     * Applied by isPhoneNumberValid to the first two characters only: "13", "15", "17" and "18"
     * match, while "12" or "19" do not.
     */
    private final String phonePrefixRegex = "(^1[3578])";
    /** 手机号正则 */
    private final String phoneRegex = "(^(1(([3578][0-9])|(47)|[8][0126789]))\\d{8}$)";
    /** 验证码正则 */
    private final String validateCodeRegex = "\\d{6}";

    // 成员变量
    protected boolean busy = false;
    /**
     * Pre-incremented in submitRegister before each common registration request, so the first
     * request carries 0, the next 1, and so on.
     */
    int requestSeq = -1;
    /**
     * Created on the first SMS code request and reused afterwards; each start call restarts the
     * same countdown from the beginning.
     */
    ValidateCodeTimer countDownTimer;
    /**
     * Read from the "extra_from" intent extra in onCreate, 0 when absent; the value 1 changes the
     * register button text.
     */
    public int fromSource = 0;
    /**
     * These strings are filled with trimmed input by the check and submit methods; submitRegister
     * and finishWithLogin read username and password after checkUsername and checkPassword have
     * stored them.
     */
    String username;
    String password;
    String phoneNumber;
    String confirmPassword;
    String email;
    String validateCode;
    String loginPassword;
    String requestType;
    /**
     * Sent with registerAccount; finishWithLogin opens the login screen only when this holds a
     * non-empty value.
     */
    private String autoLoginToken = null;
    // 控件
    TextView allTipsView, phoneRegisterTips, commonRegisterTips;
    EditText phoneEdit, passwordEdit, validateCodeEdit, confirmPasswordEdit,
            emailEdit, randomCodeEdit;
    ImageView phoneClear, passwordClear, confirmPasswordClear, emailClear,
            validateCodeClear, randomCodeImage, randomCodeClear;
    Button getCodeButton, registerButton;
    LinearLayout phoneLayout, confirmCodeLayout, emailRegisterLayout,
            randomCodeContainer;
    RelativeLayout randomLayout;
    PopupWindow tipPopup;
    /**
     * Error backgrounds are made VISIBLE to flag a field that failed validation and set to GONE
     * when the screen resets or switches mode.
     */
    View usernameErrorBg, passwordErrorBg, validateSmsErrorBg,
            confirmPwdErrorBg, emailErrorBg, validateCodeErrorBg;
    View randomProgressBar;
    TextView changeRandomCode;
    // 长、短线
    View viewYanzheng1, viewYanzheng2, viewRegister1, viewRegister2,
            viewRegisterMiddle;
    /**
     * Decides whether the common mode shows the image captcha views and whether submitRegister
     * requires and sends randomCodeEdit's text.
     */
    boolean needRandomCode;
    // 线程间通信
    Handler handler = new RegisterHandler(this);

    /** 校验确认密码是否为空以及与密码是否一致 */
    static boolean checkConfirmPassword(RegisterActivity activity) {
        // Returns true only when the confirmation is non-empty and equal to the trimmed password;
        // e.g. "abc123" against "abc124" shows the mismatch tip and returns false.
        boolean valid = false;
        // Both trimmed values are written back to the activity so later steps see the same strings
        // that were compared.
        activity.password = activity.passwordEdit.getText().toString().trim();
        activity.confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(activity.confirmPassword)) {
            activity.confirmPwdErrorBg.setVisibility(View.VISIBLE);
            activity.showTip(activity.confirmPasswordEdit, "确认密码不能为空");
        } else if (!TextUtils.isEmpty(activity.confirmPassword)
                && !activity.confirmPassword.equals(activity.password)) {
            activity.confirmPwdErrorBg.setVisibility(View.VISIBLE);
            activity.showTip(activity.confirmPasswordEdit,
                    "您两次输入的密码不一样,请再次输入");
        } else {
            valid = true;
        }
        return valid;
    }

    /** 显示图片验证码区域并请求验证码图片 */
    static void requestRandomCode(RegisterActivity activity) {
        // The captcha views are made visible before the request so the progress bar has a place to
        // show while the image loads.
        activity.randomCodeContainer.setVisibility(View.VISIBLE);
        activity.randomLayout.setVisibility(View.VISIBLE);
        activity.viewYanzheng1.setVisibility(View.VISIBLE);
        activity.viewYanzheng2.setVisibility(View.VISIBLE);
        // The address comes from the "life-business" preferences with a built-in default, so the
        // else branch runs only if an empty string has been stored under "random_code_url".
        String randomCodeUrl = activity.getSharedPreferences("life-business", 0)
                .getString("random_code_url", "http://wap.app.example/ajax.php?module=mclient_captcha&dir=common");
        if (!TextUtils.isEmpty(randomCodeUrl)) {
            activity.randomProgressBar.setVisibility(View.VISIBLE);
            // 80 by 24 dp is converted to pixels with the display density; at density 2.0 this
            // gives 160 by 48, sent both as the w and h query parameters and as the task's request
            // size.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0F,
                    activity.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F,
                    activity.getResources().getDisplayMetrics());
            // MessageFormat fills {0} to {4} in order. The current time in milliseconds goes into
            // nocach, so every request address differs. Passing the numbers as strings keeps
            // MessageFormat from adding grouping separators.
            String url = MessageFormat.format(randomCodeUrl + "&type=register&tag={0}&nocach={1}&uuid={2}&w={3}&h={4}",
                    GJApplication.customerId, String.valueOf(System.currentTimeMillis()),
                    DataCore.getUuid(activity), String.valueOf(width), String.valueOf(height));
            ImageTask imageRequest = new ImageTask();
            imageRequest.imageUrl = url;
            imageRequest.cacheDirName = "postImage";
            imageRequest.requestWidth = width;
            imageRequest.requestHeight = height;
            imageRequest.callback = new RandomCodeImageCallback(activity);
            // The task goes to the ImageManager singleton with RandomCodeImageCallback, bound to
            // this activity, as its callback.
            ImageManager.getInstance().resolveTask(imageRequest);
        } else {
            activity.showToast("无法获取验证码");
        }
    }

    static void closeDialogOnCodeResult(RegisterActivity activity, int dialogId) {
        // Dismisses the dialog with id 671 through dismissDialogSafely; the other closeDialogOn
        // helpers below do the same.
        activity.dismissDialogSafely(671);
    }

    static void showTipOn(RegisterActivity activity, View view, String tipText) {
        // Static entry point to the private showTip for other code in the package that holds the
        // activity.
        activity.showTip(view, tipText);
    }

    /** 根据错误类型提示网络错误 */
    static void showNetworkError(RegisterActivity activity, Integer errorType) {
        // The switch unboxes errorType, so a null value throws NullPointerException; codes 1, 2, 3
        // and 5 each show a toast and any other code shows nothing.
        switch (errorType) {
            case 1:
                activity.showToast(activity.getString(R.string.networknoresponse));
                break;
            case 2:
                activity.showToast(activity.getString(R.string.networkerror));
                break;
            case 3:
                activity.showToast("连接超时");
                break;
            case 5:
                activity.showToast("不需要更新");
                break;
            default:
                break;
        }
    }

    /** 手机注册和普通注册区域都隐藏时，标记未正确填写的输入框 */
    static void showInputErrors(RegisterActivity activity) {
        // Acts only when both the phone section and the common confirm section are hidden, which
        // is the state resetRegisterViews leaves.
        if (activity.phoneLayout.getVisibility() == View.GONE
                && activity.confirmCodeLayout.getVisibility() == View.GONE) {
            // A non-empty phone field that passes checkUsername flags only the password, and only
            // when it is empty; otherwise both the username and password fields are flagged and
            // their cursors hidden.
            if (!activity.phoneEdit.getText().toString().trim().equals("") && activity.checkUsername(false)) {
                if (!activity.phoneEdit.getText().toString().trim().equals("") && activity.checkUsername(false)
                        && activity.passwordEdit.getText().toString().trim().equals("")) {
                    activity.passwordErrorBg.setVisibility(View.VISIBLE);
                    activity.passwordEdit.setCursorVisible(false);
                }
            } else {
                activity.usernameErrorBg.setVisibility(View.VISIBLE);
                activity.passwordErrorBg.setVisibility(View.VISIBLE);
                activity.phoneEdit.setCursorVisible(false);
                activity.passwordEdit.setCursorVisible(false);
            }
        }
    }

    static void closeDialogOnPhoneRegisterResult(RegisterActivity activity, int dialogId) {
        activity.dismissDialogSafely(671);
    }

    static void closeDialogOnNetworkError(RegisterActivity activity, int dialogId) {
        activity.dismissDialogSafely(671);
    }

    /** 恢复初始界面，只显示总提示 */
    static void resetRegisterViews(RegisterActivity activity) {
        // Returns to the state before a mode is chosen: every section, error background and
        // divider is hidden and only the general tip text is shown.
        activity.phoneLayout.setVisibility(View.GONE);
        activity.confirmCodeLayout.setVisibility(View.GONE);
        activity.emailRegisterLayout.setVisibility(View.GONE);
        activity.randomCodeContainer.setVisibility(View.GONE);
        activity.randomLayout.setVisibility(View.GONE);
        activity.usernameErrorBg.setVisibility(View.GONE);
        activity.passwordErrorBg.setVisibility(View.GONE);
        activity.validateCodeErrorBg.setVisibility(View.GONE);
        activity.confirmPwdErrorBg.setVisibility(View.GONE);
        activity.emailErrorBg.setVisibility(View.GONE);
        activity.validateCodeErrorBg.setVisibility(View.GONE);
        activity.allTipsView.setVisibility(View.VISIBLE);
        activity.phoneRegisterTips.setVisibility(View.GONE);
        activity.commonRegisterTips.setVisibility(View.GONE);
        activity.viewRegister1.setVisibility(View.GONE);
        activity.viewRegister2.setVisibility(View.GONE);
        activity.viewRegisterMiddle.setVisibility(View.GONE);
        activity.viewYanzheng1.setVisibility(View.GONE);
        activity.viewYanzheng2.setVisibility(View.GONE);
    }

    static void closeDialogOnRegisterFailure(RegisterActivity activity, int dialogId) {
        activity.dismissDialogSafely(671);
    }

    static boolean setNeedRandomCode(RegisterActivity activity, boolean need) {
        activity.needRandomCode = true;
        return true;
    }

    static void closeDialogOnRegisterSuccess(RegisterActivity activity, int dialogId) {
        activity.dismissDialogSafely(671);
    }

    static void closeDialogOnRegisterCancel(RegisterActivity activity, int dialogId) {
        activity.dismissDialogSafely(671);
    }

    static boolean isPhoneNumberFormatValid(RegisterActivity activity) {
        // The trimmed text is stored in phoneNumber before the test, so callers can read it
        // afterwards; "13812345678" returns true and an empty field returns false.
        activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
        return !TextUtils.isEmpty(activity.phoneNumber) && activity.phoneNumber.matches(activity.phoneRegex);
    }

    /** 切换到手机注册界面 */
    static void showPhoneRegisterViews(RegisterActivity activity) {
        // Shows the phone section, its tip and both long dividers, hides the common-mode sections
        // and captcha, and clears the username, confirm and email error marks.
        activity.phoneLayout.setVisibility(View.VISIBLE);
        activity.confirmCodeLayout.setVisibility(View.GONE);
        activity.emailRegisterLayout.setVisibility(View.GONE);
        activity.randomCodeContainer.setVisibility(View.GONE);
        activity.randomLayout.setVisibility(View.GONE);
        activity.allTipsView.setVisibility(View.GONE);
        activity.phoneRegisterTips.setVisibility(View.VISIBLE);
        activity.commonRegisterTips.setVisibility(View.GONE);
        activity.usernameErrorBg.setVisibility(View.GONE);
        activity.confirmPwdErrorBg.setVisibility(View.GONE);
        activity.emailErrorBg.setVisibility(View.GONE);
        activity.viewRegister1.setVisibility(View.VISIBLE);
        activity.viewRegister2.setVisibility(View.VISIBLE);
        activity.viewRegisterMiddle.setVisibility(View.GONE);
        activity.viewYanzheng1.setVisibility(View.GONE);
        activity.viewYanzheng2.setVisibility(View.GONE);
    }

    /** 给短信验证码输入框、获取验证码按钮和注册按钮添加事件 */
    static void initPhoneRegisterListeners(RegisterActivity activity) {
        // Must run after onCreate has bound the views. The last line replaces the register button
        // listener set in onCreate, so a press then goes to PhoneRegisterClickListener.
        activity.validateCodeEdit.addTextChangedListener(new ValidateCodeTextWatcher(activity));
        activity.validateCodeClear.setOnClickListener(new ValidateCodeClearClickListener(activity));
        activity.validateCodeEdit.setOnFocusChangeListener(new ValidateCodeFocusChangeListener(activity));
        activity.validateCodeEdit.setOnTouchListener(new ValidateCodeTouchListener(activity));
        activity.getCodeButton.setOnClickListener(new RegisterGetCodeClickListener(activity));
        activity.registerButton.setOnClickListener(new PhoneRegisterClickListener(activity));
    }

    /** 切换到普通注册界面 */
    static void showCommonRegisterViews(RegisterActivity activity) {
        // Shows the confirm, email and captcha sections with the middle divider;
        // initCommonRegisterListeners hides the captcha again when needRandomCode is false.
        activity.phoneLayout.setVisibility(View.GONE);
        activity.confirmCodeLayout.setVisibility(View.VISIBLE);
        activity.emailRegisterLayout.setVisibility(View.VISIBLE);
        activity.randomCodeContainer.setVisibility(View.VISIBLE);
        activity.randomLayout.setVisibility(View.VISIBLE);
        activity.allTipsView.setVisibility(View.GONE);
        activity.phoneRegisterTips.setVisibility(View.GONE);
        activity.commonRegisterTips.setVisibility(View.VISIBLE);
        activity.usernameErrorBg.setVisibility(View.GONE);
        activity.validateCodeErrorBg.setVisibility(View.GONE);
        activity.viewRegister1.setVisibility(View.VISIBLE);
        activity.viewRegister2.setVisibility(View.VISIBLE);
        activity.viewRegisterMiddle.setVisibility(View.VISIBLE);
        activity.viewYanzheng1.setVisibility(View.GONE);
        activity.viewYanzheng2.setVisibility(View.GONE);
    }

    /** 给确认密码、邮箱、图片验证码输入框和注册按钮添加事件 */
    static void initCommonRegisterListeners(RegisterActivity activity) {
        // Call after onCreate; the password, confirmPassword and email snapshots taken here are
        // overwritten later by the check and submit methods.
        activity.confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordTextWatcher(activity));
        activity.password = activity.passwordEdit.getText().toString().trim();
        activity.confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
        activity.confirmPasswordEdit.setOnFocusChangeListener(new ConfirmPasswordFocusChangeListener(activity));
        activity.confirmPasswordEdit.setOnTouchListener(new ConfirmPasswordTouchListener(activity));
        activity.confirmPasswordClear.setOnClickListener(new ConfirmPasswordClearClickListener(activity));
        activity.emailEdit.addTextChangedListener(new EmailTextWatcher(activity));
        activity.email = activity.emailEdit.getText().toString().trim();
        activity.emailEdit.setOnFocusChangeListener(new EmailFocusChangeListener(activity));
        activity.emailEdit.setOnTouchListener(new EmailTouchListener(activity));
        activity.emailClear.setOnClickListener(new EmailClearClickListener(activity));
        // needRandomCode decides the captcha views' visibility here, overriding what
        // showCommonRegisterViews set.
        if (activity.needRandomCode) {
            activity.randomCodeContainer.setVisibility(View.VISIBLE);
            activity.randomLayout.setVisibility(View.VISIBLE);
            activity.viewYanzheng1.setVisibility(View.VISIBLE);
            activity.viewYanzheng2.setVisibility(View.VISIBLE);
        } else {
            activity.randomCodeContainer.setVisibility(View.GONE);
            activity.randomLayout.setVisibility(View.GONE);
            activity.viewYanzheng1.setVisibility(View.GONE);
            activity.viewYanzheng2.setVisibility(View.GONE);
        }
        activity.randomCodeEdit.addTextChangedListener(new RandomCodeTextWatcher(activity));
        activity.randomCodeEdit.setOnFocusChangeListener(new RandomCodeFocusChangeListener(activity));
        activity.randomCodeClear.setOnClickListener(new RandomCodeClearClickListener(activity));
        activity.changeRandomCode.setOnClickListener(new ChangeRandomCodeClickListener(activity));
        // Replaces the register button listener from onCreate, so presses now go to
        // CommonRegisterClickListener.
        activity.registerButton.setOnClickListener(new CommonRegisterClickListener(activity));
    }

    /** 开始倒计时并请求短信验证码 */
    static void requestValidateCode(RegisterActivity activity) {
        // The countdown starts before the request is sent. The button is disabled at once and
        // stays disabled for 300 seconds unless handleGetCodeResult cancels it on an error.
        if (activity.countDownTimer == null) {
            activity.countDownTimer = activity.new ValidateCodeTimer(300000L, 1000L);
        }
        activity.countDownTimer.start();
        activity.requestType = "GetCode";
        activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
        GetCodeCallback getCodeCallback = new GetCodeCallback(activity);
        ServiceClient.getInstance();
        // requestPhoneAuth receives the "GetCode" type, "1", the phone number and two nulls; the
        // result arrives at GetCodeCallback. submitPhoneRegister passes the same "1" to
        // registerByPhone.
        ServiceClient.requestPhoneAuth(activity, getCodeCallback, activity.requestType, "1",
                activity.phoneNumber, null, null);
    }

    /** 校验手机注册的输入，出错时标记对应输入框 */
    static boolean checkPhoneRegisterInputs(RegisterActivity activity) {
        // Checks run in order and stop at the first failure: first an outer test combining
        // checkUsername and isPhoneNumberValid, then the password, then the SMS code. Each failure
        // marks that field and the later ones with error backgrounds and hides their cursors; true
        // is returned only when every check passes.
        boolean valid = false;
        if (activity.checkUsername(false) && !activity.isPhoneNumberValid()) {
            if (!activity.checkPassword(false)) {
                activity.passwordErrorBg.setVisibility(View.VISIBLE);
                activity.validateSmsErrorBg.setVisibility(View.VISIBLE);
                activity.passwordEdit.setCursorVisible(false);
                activity.validateCodeEdit.setCursorVisible(false);
            } else if (!activity.checkValidateCode(false)) {
                activity.validateSmsErrorBg.setVisibility(View.VISIBLE);
                activity.validateCodeEdit.setCursorVisible(false);
            } else {
                valid = true;
            }
        } else {
            activity.usernameErrorBg.setVisibility(View.VISIBLE);
            activity.passwordErrorBg.setVisibility(View.VISIBLE);
            activity.validateSmsErrorBg.setVisibility(View.VISIBLE);
            activity.phoneEdit.setCursorVisible(false);
            activity.passwordEdit.setCursorVisible(false);
            activity.validateCodeEdit.setCursorVisible(false);
        }
        return valid;
    }

    // 手机注册提交
    static void submitPhoneRegister(RegisterActivity activity) {
        // Stores number, code and password on the activity; onRegisterSuccess later returns
        // phoneNumber and loginPassword as the new credentials.
        activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
        activity.validateCode = activity.validateCodeEdit.getText().toString().trim();
        activity.loginPassword = activity.passwordEdit.getText().toString().trim();
        PhoneRegisterCallback phoneRegisterCallback = new PhoneRegisterCallback(activity);
        // The progress dialog is shown before the request, and PhoneRegisterCallback receives the
        // outcome.
        activity.showProgressDialog("账号注册中", true);
        LoginHelper.registerByPhone(activity.phoneNumber, activity.validateCode, activity.loginPassword,
                "1", phoneRegisterCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inherited flag; when set, the activity returns before inflating its layout, so none of
        // the view fields are bound.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        // Without an intent there is no extra_from to read, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        fromSource = intent.getIntExtra("extra_from", 0);

        ((TextView) findViewById(R.id.center_text)).setText("注册");
        // Every findViewById lookup needs the layout set above, and must come before the listener
        // setup below and before any static helper touches these fields.
        allTipsView = (TextView) findViewById(R.id.alltips);
        phoneRegisterTips = (TextView) findViewById(R.id.phoneRegistertips);
        commonRegisterTips = (TextView) findViewById(R.id.commonRegistertips);
        // 手机注册部分
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        phoneClear = (ImageView) findViewById(R.id.et_phone_clear);
        passwordEdit = (EditText) findViewById(R.id.et_password_phone);
        passwordClear = (ImageView) findViewById(R.id.et_password_phone_clear);
        phoneLayout = (LinearLayout) findViewById(R.id.yanzheng);
        validateCodeEdit = (EditText) findViewById(R.id.et_yanzheng_phone);
        validateCodeClear = (ImageView) findViewById(R.id.yanzheng_phone_clear);
        getCodeButton = (Button) findViewById(R.id.btn_get_validatecode);
        // 普通注册部分
        confirmCodeLayout = (LinearLayout) findViewById(R.id.confirmCode);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        confirmPasswordClear = (ImageView) findViewById(R.id.confirm_password_clear);
        emailRegisterLayout = (LinearLayout) findViewById(R.id.email_register);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        emailClear = (ImageView) findViewById(R.id.email_clear);
        randomCodeContainer = (LinearLayout) findViewById(R.id.random_code_container);
        randomCodeEdit = (EditText) findViewById(R.id.random_code_edit);
        randomCodeClear = (ImageView) findViewById(R.id.clear_btn3);
        randomLayout = (RelativeLayout) findViewById(R.id.random_layout);
        randomCodeImage = (ImageView) findViewById(R.id.random_code);
        randomProgressBar = findViewById(R.id.random_progressbar);
        changeRandomCode = (TextView) findViewById(R.id.change_random_code);
        // 错误背景view
        usernameErrorBg = findViewById(R.id.username_error_bg);
        passwordErrorBg = findViewById(R.id.password_error_bg);
        validateSmsErrorBg = findViewById(R.id.yanzhengsms_error_bg);
        confirmPwdErrorBg = findViewById(R.id.comfirmPwd_error_bg);
        emailErrorBg = findViewById(R.id.email_error_bg);
        validateCodeErrorBg = findViewById(R.id.yanzhengma_error_bg);
        // 长短线
        viewRegister1 = findViewById(R.id.view_register1);
        viewRegister2 = findViewById(R.id.view_register2);
        viewRegisterMiddle = findViewById(R.id.view_register_middle);
        viewYanzheng1 = findViewById(R.id.view_yanzheng1);
        viewYanzheng2 = findViewById(R.id.view_yanzheng2);
        // 注册按钮
        registerButton = (Button) findViewById(R.id.btn_register);
        // Source 1 gets a different button label; other values keep the text from the layout.
        if (fromSource == 1) {
            registerButton.setText("注册并创建");
        }
        // This first listener applies until initPhoneRegisterListeners or
        // initCommonRegisterListeners replaces it.
        registerButton.setOnClickListener(new RegisterButtonClickListener(this));

        phoneEdit.addTextChangedListener(new RegisterPhoneWatcher(this));

        // 给输入框和清除按钮添加事件
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        // The password and phone fields get watchers, clear buttons, and focus and touch listeners
        // here because both modes use them.
        passwordClear.setOnClickListener(new PasswordClearClickListener(this));
        passwordEdit.setOnFocusChangeListener(new PasswordFocusChangeListener(this));
        passwordEdit.setOnTouchListener(new PasswordTouchListener(this));

        phoneClear.setOnClickListener(new PhoneClearClickListener(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        phoneEdit.setOnTouchListener(new PhoneTouchListener(this));

    }

    /** 判断输入是否以1[3578]开头、全为数字且长度为10或12位 */
    final boolean isPhoneNumberValid() {
        // Unlike isPhoneNumberFormatValid, this tests only the two-character prefix, that every
        // character is a digit, and that the length is 10 or 12; e.g. "1381234567" passes.
        phoneNumber = phoneEdit.getText().toString().trim();
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(phoneNumber);
        return !TextUtils.isEmpty(phoneNumber)
                && phoneNumber.substring(0, 2).matches(phonePrefixRegex)
                && isNum.matches()
                && (phoneNumber.length() == 10 || phoneNumber.length() == 12);
    }

    /** 取消验证短信倒计时 */
    final void cancelCountDown() {
        // CountDownTimer.cancel does not call onFinish, so it is called by hand to re-enable the
        // button and phone field and restore the button text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /** 用于验证短信验证码，quiet控制是否flash页面 */
    final boolean checkValidateCode(boolean quiet) {
        // Tips and the error background appear only when quiet is true, and the error background
        // is hidden whenever the code is valid; e.g. "12a456" returns false.
        validateCode = validateCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(validateCode)) {
            if (quiet) {
                showTip(validateCodeEdit, "请输入短信验证码");
            }
            return false;
        } else if (!validateCode.matches(validateCodeRegex)) {
            if (quiet) {
                showTip(validateCodeEdit, "短信验证码错误");
            }
            if (quiet) {
                validateCodeErrorBg.setVisibility(View.VISIBLE);
            }
            return false;
        }
        validateCodeErrorBg.setVisibility(View.GONE);
        return true;
    }

    final boolean checkUsername(boolean quiet) {
        // The phone field's text is checked as the username and stored trimmed; tips and the error
        // background appear only when quiet is true.
        username = phoneEdit.getText().toString().trim();
        if (username == null || username.length() == 0) {
            if (quiet) {
                showTip(phoneEdit, "用户名不能为空");
                usernameErrorBg.setVisibility(View.VISIBLE);
            }
            return false;
        }
        // Counts CJK characters: the pattern has no groups, so groupCount() is 0 and the inner
        // loop adds one per match.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(username);
        int count = 0;
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        // Each CJK character counts as 2 and anything else as 1. "张三ab" has count 2, so (4 - 2) +
        // 2 * 2 = 6, within 4 to 20; a lone "张" gives 2 and fails.
        int usernameLength = (username.length() - count) + count * 2;// 字节长度
        if (usernameLength < 4 || usernameLength > 20) {
            if (quiet) {
                showTip(phoneEdit, "用户名为2-10个汉字，或4-20个字符");
                usernameErrorBg.setVisibility(View.VISIBLE);
            }
            return false;
        }
        // The whole string must consist of characters from the word-or-CJK class; e.g. "ab-cd"
        // fails on the hyphen.
        if (!username.matches("^[\\w|\\u4E00-\\u9FA5]*$")) {
            if (quiet) {
                showTip(phoneEdit, "用户名仅可使用汉字，英文，数字或下划线");
                usernameErrorBg.setVisibility(View.VISIBLE);
            }
            return false;
        }
        return true;
    }

    /** 用于验证输入密码是否合法，quiet控制是否flash页面 */
    final boolean checkPassword(boolean quiet) {
        // The space test reads the untrimmed text, so a leading or trailing space fails even
        // though password itself is stored trimmed.
        password = passwordEdit.getText().toString().trim();
        if (passwordEdit.getText().toString().contains(" ")) {
            if (quiet) {
                passwordErrorBg.setVisibility(View.VISIBLE);
                showTip(passwordEdit, "6-16个字符,不含空格");
            }
            return false;
        } else if (password == null || password.length() == 0) {
            if (quiet) {
                passwordErrorBg.setVisibility(View.VISIBLE);
                showTip(passwordEdit, "密码不能为空");
            }
            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            if (quiet) {
                passwordErrorBg.setVisibility(View.VISIBLE);
                showTip(passwordEdit, "6-16个字符,不含空格");
            }
            return false;
        } else {
            Pattern p = Pattern.compile("[0-9]*");
            boolean isNum = p.matcher(password).matches();
            // An all-digit password needs at least 9 characters: "12345678" fails, "123456789"
            // passes this rule.
            if (isNum && (password.length() < 9)) {// 如果太短，提示
                if (quiet) {
                    passwordErrorBg.setVisibility(View.VISIBLE);
                    showTip(passwordEdit, "请勿使用9位以下纯数字密码！");
                }
                return false;
            }
            // 判断是否全部为同一个字符

            char c = password.charAt(0);
            boolean allSame = true;
            for (int i = 1; i <= password.length() - 1; i++) {
                if (c != password.charAt(i)) {
                    allSame = false;
                    break;
                }
            }
            if (allSame) {
                if (quiet) {
                    passwordErrorBg.setVisibility(View.VISIBLE);
                    showTip(passwordEdit, "请勿使用连续重复字符");
                }
                return false;
            }
        }
        return true;
    }

    /** 获取验证码按钮的倒计时，倒计时期间按钮不可用 */
    final class ValidateCodeTimer extends CountDownTimer {

        /**
         * Counts 300000 ms in 1000 ms steps; being an inner class, it updates the activity's
         * getCodeButton and phoneEdit directly.
         */
        public ValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(300000, 1000);
        }

        // 定时过程
        @Override
        public final void onTick(long millisUntilFinished) {
            // During the countdown the button is disabled and the phone field locked, so the
            // number cannot change while a code is pending.
            getCodeButton.setEnabled(false);
            getCodeButton.setSelected(true);
            // millisUntilFinished is the remaining time in milliseconds. For example, 299500 shows "299秒后重试".
            getCodeButton.setText((millisUntilFinished / 1000) + "秒后重试");
            getCodeButton.setTextColor(0xFF757575);
            phoneEdit.setEnabled(false);
            phoneClear.setVisibility(View.GONE);
        }

        // 定时完毕
        @Override
        public final void onFinish() {
            // Restores the button and unlocks the phone field; cancelCountDown also calls this
            // after cancel.
            getCodeButton.setEnabled(true);
            getCodeButton.setSelected(false);
            getCodeButton.setText(R.string.register_get_validatecode);
            getCodeButton.setTextColor(getResources().getColor(
                    R.color.g_green));
            phoneEdit.setEnabled(true);
        }
    }

    /**
     * Receives the result of every registerAccount call made by submitRegister.
     */
    private HttpListener registerCallback = new CommonRegisterCallback(this);

    InputFilter inputFilter = new RegisterInputFilter(this);

    // 普通注册提交
    public final void submitRegister() {
        // The username and password sent below are the values checkUsername and checkPassword
        // store in the fields during this call.
        email = emailEdit.getText().toString().trim();
        if (!checkUsername(false)) {
            usernameErrorBg.setVisibility(View.VISIBLE);
            passwordErrorBg.setVisibility(View.VISIBLE);
            confirmPwdErrorBg.setVisibility(View.VISIBLE);
            phoneEdit.setCursorVisible(false);
            passwordEdit.setCursorVisible(false);
            confirmPasswordEdit.setCursorVisible(false);
            if ((!email.equals(""))
                    && (!email
                            .matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$"))) {
                emailErrorBg.setVisibility(View.VISIBLE);
                emailEdit.setCursorVisible(false);
            }
            if (needRandomCode) {
                validateCodeErrorBg.setVisibility(View.VISIBLE);
            }
        } else if (!checkPassword(false)) {
            // The username passed but the password failed; the email and captcha marks are still
            // evaluated so all problems show at once.
            passwordErrorBg.setVisibility(View.VISIBLE);
            passwordEdit.setCursorVisible(false);
            confirmPwdErrorBg.setVisibility(View.VISIBLE);
            confirmPasswordEdit.setCursorVisible(false);
            if ((!email.equals(""))
                    && (!email
                            .matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$"))) {
                emailErrorBg.setVisibility(View.VISIBLE);
                emailEdit.setCursorVisible(false);
            }
            if (needRandomCode) {
                validateCodeErrorBg.setVisibility(View.VISIBLE);
            }
        } else {
            // The confirmation is checked for emptiness first, then for equality with the password
            // checkPassword just stored.
            confirmPassword = confirmPasswordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPassword)) {
                confirmPwdErrorBg.setVisibility(View.VISIBLE);
                confirmPasswordEdit.setCursorVisible(false);
                if ((!email.equals(""))
                        && (!email
                                .matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$"))) {
                    emailErrorBg.setVisibility(View.VISIBLE);
                    emailEdit.setCursorVisible(false);
                }
                if (needRandomCode) {
                    validateCodeErrorBg.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(confirmPassword)
                    && (!confirmPassword.equals(this.password))) {
                confirmPasswordEdit.setCursorVisible(false);
                confirmPwdErrorBg.setVisibility(View.VISIBLE);
                if ((!email.equals(""))
                        && (!email
                                .matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$"))) {
                    emailErrorBg.setVisibility(View.VISIBLE);
                    emailEdit.setCursorVisible(false);
                }
            } else if ((!email.equals(""))
                    && (!email
                            .matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$"))) {
                emailEdit.setCursorVisible(false);
                emailErrorBg.setVisibility(View.VISIBLE);
            } else if (needRandomCode
                    && randomCodeEdit.getText().length() == 0) {
                showTip(randomCodeEdit, "请输入验证码");
                validateCodeErrorBg.setVisibility(View.VISIBLE);

            } else {// 可以提交注册
                // The progress dialog is shown before sending; registerCallback handles the
                // outcome.
                showProgressDialog("账号注册中", true);
                GJApplication.getInstance().recordEvent(868);
                // This local shadows the validateCode field and is null when no captcha is needed.
                String validateCode = needRandomCode ? randomCodeEdit.getText()
                        .toString().trim() : null;
                // requestSeq is incremented before the call, so each request gets a new number,
                // starting at 0.
                LoginHelper.registerAccount(username, password, autoLoginToken, email,
                        validateCode, ++requestSeq, registerCallback);
            }
        }
    }

    public final void finishWithLogin() {
        // Returns result code 200 to the caller with the common-mode username and password.
        Intent intent = new Intent();
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        this.setResult(200, intent);
        showToast("注册成功");
        // With a non-empty autoLoginToken, the login screen is also opened with the same
        // credentials before this screen finishes.
        if (autoLoginToken != null && autoLoginToken.length() > 0) {
            Intent login = new Intent(this, GJLifeLoginActivity.class);
            login.putExtra("username", username);
            login.putExtra("password", password);
            startActivity(login);
        }
        finish();
    }

    public final void onRegisterSuccess() {
        // Phone-mode success: the phone number serves as the username and loginPassword, stored by
        // submitPhoneRegister, as the password.
        Intent intent = new Intent();
        intent.putExtra("username", phoneNumber);
        intent.putExtra("password", loginPassword);
        this.setResult(200, intent);
        showToast("注册成功");
        finish();
    }

    private void showTip(View ev, String tipText) {
        // One PopupWindow is created on first use and reused, so a new tip replaces the text of
        // the previous one.
        if (tipPopup == null) {
            View tipView = LayoutInflater.from(this).inflate(
                    R.layout.custom_toast_lv, null);
            // The content view is cast to TextView below, so the inflated layout's root must be a
            // TextView; WRAP_CONTENT sizes the popup to it.
            tipPopup = new PopupWindow(tipView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        TextView textView = (TextView) tipPopup.getContentView();
        textView.setText(tipText);
        tipPopup.setFocusable(false);
        tipPopup.setOutsideTouchable(true);
        // A non-focusable popup leaves input focus with the edit field, and the background
        // drawable is what lets setOutsideTouchable dismiss it on an outside touch.
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        this.getSystemService(WINDOW_SERVICE);
        // Centres the tip under the anchor, then shifts it 30 dp left: an anchor 600 px wide with
        // 200 px of text and a dpToPx(30) of 60 gives 300 - 100 - 60 = 140.
        float textLength = textView.getPaint().measureText(tipText.toString());
        int width = ev.getWidth();
        int offsetX = width / 2 - (int) textLength / 2
                - DisplayUtil.dpToPx(30.0F);
        // A y offset of -7 draws the tip 7 px higher than directly below the anchor; a
        // DismissTipRunnable is posted on the anchor to run after 3000 ms.
        tipPopup.showAsDropDown(ev, offsetX, -7);
        ev.postDelayed(new DismissTipRunnable(this), 3000);
    }

    protected final void handleRegisterError(int errorCode, String errorMessage) {
        // Code 0 places the server message under the phone field, 7 shows a fixed SMS failure tip
        // under the code field, and anything else becomes a toast.
        if (errorCode == 0) {
            showTip(phoneEdit, errorMessage);
        } else if (errorCode == 7) {
            showTip(validateCodeEdit, "短信验证失败");
        } else {
            showToast(errorMessage);
        }
    }

    public final void handleGetCodeResult(int errorCode, String errorMessage) {
        // Any non-zero code stops the countdown so the user can request again; -8 means the number
        // is already registered, and every other code, including 0, toasts errorMessage.
        if (errorCode != 0) {
            cancelCountDown();
        }
        if (errorCode == -8) {
            showTip(phoneEdit, "该手机号已经被注册");
        } else {
            showToast(errorMessage);
        }
    }
}
