/*
 * Runs a three-step password reset: step one checks a phone number and an image captcha, step two
 * checks an SMS code, and step three checks and submits a new password. Each step's static helper
 * validates its fields, shows or hides the matching hint text, and only then calls
 * ServiceClient.requestPasswordReset with the step code and a step-specific callback. setStep
 * switches which step layout is visible, and loadRandomCode reads currentStep to choose which
 * captcha to fetch. The SMS-button countdown (remainSeconds, canRequestCode, countdownHandler) is
 * saved to SharedPreferences in onPause and rebuilt from the elapsed wall-clock time in onResume.
 */
package com.oblalor.android.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.account.AccountAction;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.net.ServiceClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends GJLifeActivity {

	/**
	 * Preference keys for the countdown snapshot: the wall-clock millis when it was saved, and the
	 * seconds left at that moment, with 0 meaning no countdown is running.
	 */
	private final String		lastTimePausedKey			= "LAST_TIME_PAUSED";
	private final String		lastRemainSecondsKey	= "LAST_REMAIN_SECONDS";

	SharedPreferences				preferences;
	/**
	 * Seconds left before another SMS code may be requested; 60 is the idle value, which onPause
	 * stores as 0.
	 */
	int													remainSeconds							= 60;
	boolean											paused										= false;
	boolean											canRequestCode						= true;

	private TextView						titleText;
	private final int						stepOneCode								= 1;
	private final int						stepTwoCode								= 2;
	private final int						stepThreeCode							= 3;
	private LinearLayout				stepOneIndicator;
	private LinearLayout				stepOneLayout;
	EditText										phoneEditText;
	ImageView										phoneClearView;
	private TextView						phoneErrorHint;
	EditText										randomCodeEditText;
	ImageView										randomCodeClearView;
	TextView										randomCodeErrorHint;

	TextView										phoneVerifiedText;
	TextView										messageCodeFailedHint;
	Button											getMessageCodeButton;

	ProgressBar									randomCodeProgressBar;
	ImageView										randomCodeImage;
	private TextView						changeRandomCodeText;

	private LinearLayout				stepTwoIndicator;
	private LinearLayout				stepTwoLayout;

	EditText										messageCodeEditText;
	ImageView										messageCodeClearView;
	TextView										messageCodeErrorHint;

	private LinearLayout				stepThreeIndicator;
	private LinearLayout				stepThreeLayout;
	EditText										newPasswordEditText;
	ImageView										newPasswordClearView;
	TextView										newPasswordErrorHint;
	EditText										newPasswordConfirmEditText;
	ImageView										newPasswordConfirmClearView;
	TextView										newPasswordConfirmError;
	Button											nextButton;

	String	newPassword	= "";
	/**
	 * Holds one of the three step codes; loadRandomCode reads it to pick the captcha action.
	 */
	int													currentStep;

	RequestHandler	smsCodeCallback = new SmsCodeCallback(this);

	Handler													countdownHandler = new CountdownHandler(this);

	/**
	 * Ignores the seconds argument and always restores the idle value of 60.
	 */
	static int resetRemainSeconds(ForgotPasswordActivity activity, int seconds) {
		activity.remainSeconds = 60;
		return 60;
	}

	/**
	 * Writes only a non-empty phone, and only once preferences has been assigned in onCreate.
	 */
	static void savePhone(ForgotPasswordActivity activity, String phone) {
		if (!TextUtils.isEmpty(phone) && activity.preferences != null) {
			activity.preferences.edit().putString("phone", phone).commit();
		}
	}

	/**
	 * Ignores the value argument and always blocks further code requests.
	 */
	static boolean disableCodeRequest(ForgotPasswordActivity activity, boolean value) {
		activity.canRequestCode = false;
		return false;
	}

	/**
	 * Both fields are checked before anything is sent, so the phone hint and the captcha hint
	 * update together in one tap. The request goes out only when getValidPhoneNumber returns
	 * non-null and the captcha is non-empty.
	 */
	static void verifyPhoneAndRandomCode(ForgotPasswordActivity activity) {
		String phoneNumber = activity.getValidPhoneNumber();
		String randomCode = activity.randomCodeEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(randomCode)) {
			activity.randomCodeErrorHint.setVisibility(View.GONE);
		} else {
			activity.randomCodeErrorHint.setText("请填验证码");
			activity.randomCodeErrorHint.setVisibility(View.VISIBLE);
			randomCode = null;
		}
		if (phoneNumber != null && randomCode != null) {
			activity.showProgressDialog("验证中……", true);
			// Step one sends the phone and captcha and passes null for the SMS code and the
			// password; steps two and three fill their own slot in the same call.
			ServiceClient.getInstance().requestPasswordReset(activity, new PhoneVerifyCallback(activity, phoneNumber),
					String.valueOf(activity.stepOneCode), String.valueOf(1), phoneNumber, randomCode, null, null);
		}
	}

	/**
	 * Works the same way as verifyPhoneAndRandomCode, but for the SMS code. The phone is validated
	 * again from step one's field because the request needs it.
	 */
	static void verifyMessageCode(ForgotPasswordActivity activity) {
		String phoneNumber = activity.getValidPhoneNumber();
		String messageCode = activity.messageCodeEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(messageCode)) {
			activity.messageCodeErrorHint.setVisibility(View.GONE);
		} else {
			activity.messageCodeErrorHint.setText("请填验证码");
			activity.messageCodeErrorHint.setVisibility(View.VISIBLE);
			messageCode = null;
		}
		if (phoneNumber != null && messageCode != null) {
			activity.showProgressDialog("验证中……", true);
			ServiceClient.getInstance().requestPasswordReset(activity, new FinishStepCallback(activity),
					String.valueOf(activity.stepTwoCode), String.valueOf(1), phoneNumber, null, messageCode, null);
		}
	}

	/**
	 * The confirm field is checked first and set to "" on a mismatch or when it is empty. The
	 * final contentEquals then fails unless newPassword is also empty, and the regex below rejects
	 * an empty password, so a bad confirmation always blocks the request.
	 */
	static void submitNewPassword(ForgotPasswordActivity activity) {
		boolean isPasswordValid = false;
		String phoneNumber = activity.getValidPhoneNumber();
		activity.newPassword = activity.newPasswordEditText.getText().toString().trim();
		String confirmPassword = activity.newPasswordConfirmEditText.getText().toString().trim();
		String password = activity.newPasswordEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(confirmPassword)) {
			if (confirmPassword.contentEquals(password)) {
				activity.newPasswordConfirmError.setVisibility(View.GONE);
			} else {
				activity.newPasswordConfirmError.setText("两次输入不匹配");
				activity.newPasswordConfirmError.setVisibility(View.VISIBLE);
				confirmPassword = "";
			}
		} else {
			activity.newPasswordConfirmError.setText("请确认新密码");
			activity.newPasswordConfirmError.setVisibility(View.VISIBLE);
			confirmPassword = "";
		}
		if (phoneNumber != null) {
			String passwordInput = activity.newPasswordEditText.getText().toString().trim();
			if (TextUtils.isEmpty(passwordInput)) {
				activity.newPasswordErrorHint.setText("请输入密码");
				activity.newPasswordErrorHint.setVisibility(View.VISIBLE);
			} else if (passwordInput.matches("^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,16}$")) {
				activity.newPasswordErrorHint.setVisibility(View.GONE);
				isPasswordValid = true;
			} else {
				activity.newPasswordErrorHint.setText(R.string.userpassword_rule2);
				activity.newPasswordErrorHint.setVisibility(View.VISIBLE);
			}
			if (isPasswordValid && confirmPassword != null && confirmPassword.contentEquals(activity.newPassword)) {
				activity.showProgressDialog("验证中……", true);
				ServiceClient.getInstance().requestPasswordReset(activity, new ResetPasswordResultCallback(activity),
						String.valueOf(activity.stepThreeCode), String.valueOf(1), phoneNumber, null, null, activity.newPassword);
			}
		}
	}

	/**
	 * Returns "" when no phone has been saved.
	 */
	static String getSavedPhone(ForgotPasswordActivity activity) {
		return activity.preferences.getString("phone", "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When finishedRelaunch is set, all view binding is skipped.
		if (!finishedRelaunch) {
			setContentView(R.layout.activity_forgot_password);

			// This is the only place preferences is assigned; onResume, onPause and resetCountdown
			// all read it.
			preferences = getSharedPreferences("ForgotPasswordActivity", MODE_PRIVATE);

			titleText = (TextView) findViewById(R.id.center_text);
			titleText.setText("找回密码");

			currentStep = stepOneCode;

			stepOneIndicator = (LinearLayout) findViewById(R.id.step_one);
			stepOneLayout = (LinearLayout) findViewById(R.id.step_one_layout);
			phoneEditText = (EditText) findViewById(R.id.phone_edit_text);
			phoneClearView = (ImageView) findViewById(R.id.phone_clear_view);
			phoneErrorHint = (TextView) findViewById(R.id.phone_error_hint);
			randomCodeEditText = (EditText) findViewById(R.id.random_code_edit_text);
			randomCodeClearView = (ImageView) findViewById(R.id.random_code_clear_view);
			randomCodeErrorHint = (TextView) findViewById(R.id.random_code_error_hint);

			randomCodeImage = (ImageView) findViewById(R.id.random_code);
			changeRandomCodeText = (TextView) findViewById(R.id.change_random_code);
			randomCodeProgressBar = (ProgressBar) findViewById(R.id.random_progressbar);

			stepTwoIndicator = (LinearLayout) findViewById(R.id.step_two);
			stepTwoLayout = (LinearLayout) findViewById(R.id.step_two_layout);
			phoneVerifiedText = (TextView) findViewById(R.id.phone_success_verify);
			messageCodeFailedHint = (TextView) findViewById(R.id.message_code_failed_hint);
			getMessageCodeButton = (Button) findViewById(R.id.get_message_code_button);
			messageCodeEditText = (EditText) findViewById(R.id.message_code_edit_text);
			messageCodeClearView = (ImageView) findViewById(R.id.message_code_clear_view);
			messageCodeErrorHint = (TextView) findViewById(R.id.message_code_error_hint);

			stepThreeIndicator = (LinearLayout) findViewById(R.id.step_three);
			stepThreeLayout = (LinearLayout) findViewById(R.id.step_three_layout);
			newPasswordEditText = (EditText) findViewById(R.id.new_password_edit_text);
			newPasswordClearView = (ImageView) findViewById(R.id.new_password_clear_view);
			newPasswordErrorHint = (TextView) findViewById(R.id.new_password_error_hint);
			newPasswordConfirmEditText = (EditText) findViewById(R.id.new_password_confirm_edit_text);
			newPasswordConfirmClearView = (ImageView) findViewById(R.id.new_password_confirm_clear_view);
			newPasswordConfirmError = (TextView) findViewById(R.id.new_password_confirm_error);

			nextButton = (Button) findViewById(R.id.next_button);

			phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
			phoneClearView.setOnClickListener(new ClearFirstFieldListener(this));
			randomCodeEditText.addTextChangedListener(new RandomCodeClearWatcher(this));
			randomCodeClearView.setOnClickListener(new ClearSecondFieldListener(this));
			messageCodeEditText.addTextChangedListener(new MessageCodeClearWatcher(this));
			messageCodeClearView.setOnClickListener(new ClearThirdFieldListener(this));
			newPasswordEditText.addTextChangedListener(new NewPasswordClearWatcher(this));
			newPasswordClearView.setOnClickListener(new ClearFourthFieldListener(this));
			newPasswordConfirmEditText.addTextChangedListener(new ForgotPasswordTextWatcher(this));
			newPasswordConfirmClearView.setOnClickListener(new NewPasswordConfirmClearListener(this));
			changeRandomCodeText.setOnClickListener(new ForgotPasswordRandomCodeChangeListener(this));
			getMessageCodeButton.setOnClickListener(new GetCodeClickListener(this));
			nextButton.setOnClickListener(new StepSwitchClickListener(this));

			// setStep must run before loadRandomCode, because loadRandomCode reads the currentStep
			// that setStep sets.
			setStep(stepOneCode);

			loadRandomCode();

		}
	}

	/**
	 * Any value other than the step-two or step-three code falls into the default branch and
	 * resets to step one. Each branch selects one indicator, shows one layout, hides the other two
	 * and focuses that step's first field.
	 */
	final void setStep(int step) {

		switch (step) {
		default:
			currentStep = stepOneCode;
			stepOneIndicator.setSelected(true);
			stepTwoIndicator.setFocusable(false);
			stepThreeIndicator.setSelected(false);
			stepOneLayout.setVisibility(View.VISIBLE);
			stepTwoLayout.setVisibility(View.GONE);
			stepThreeLayout.setVisibility(View.GONE);
			phoneEditText.requestFocus();
			break;
		case stepTwoCode:
			currentStep = step;
			stepOneIndicator.setSelected(false);
			stepTwoIndicator.setSelected(true);
			stepThreeIndicator.setSelected(false);
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.VISIBLE);
			stepThreeLayout.setVisibility(View.GONE);
			messageCodeEditText.requestFocus();
			break;
		case stepThreeCode:
			currentStep = step;
			stepOneIndicator.setSelected(false);
			stepTwoIndicator.setSelected(false);
			stepThreeIndicator.setSelected(true);
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.GONE);
			stepThreeLayout.setVisibility(View.VISIBLE);
			newPasswordEditText.requestFocus();
			break;
		}
	}

	/**
	 * The captcha is fetched at 96x28 dp converted to pixels, so at density 2.0 the request asks
	 * for 192x56 px. The action code is the found-password code in step one, the modify-password
	 * code in step three, and 1 otherwise. The progress bar is shown before the request, and the
	 * CaptchaImageCallback receives the same size.
	 */
	final void loadRandomCode() {
		final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
		final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());

		int value = 1;

		if (currentStep == stepOneCode) {
			value = AccountAction.FoundPass.code;
		} else if (currentStep == stepThreeCode) {
			value = AccountAction.ModifyPass.code;
		}

		randomCodeProgressBar.setVisibility(View.VISIBLE);

		ServiceClient.getInstance().requestCommonVerification(this, 1, value, width, height, new CaptchaImageCallback(this, width, height));
	}

	/**
	 * Returns the trimmed phone number, or null after showing an error hint. A valid number has 11
	 * digits, starts with 1, and has 3, 4, 5, 7 or 8 as its second digit: "13812345678" matches,
	 * while "12812345678" and "1381234567" do not.
	 */
	public final String getValidPhoneNumber() {
		String phoneNumber = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneErrorHint.setText("请填手机号");
			phoneErrorHint.setVisibility(View.VISIBLE);
			phoneNumber = null;
		} else {
			boolean isValidMobilePhone = false;

			if (phoneNumber == null || phoneNumber.trim().length() == 0) {
				isValidMobilePhone = false;
			}

			final Pattern p = Pattern.compile("^1[34578]\\d{9}$");
			final Matcher m = p.matcher(phoneNumber);
			if (m.matches()) {
				isValidMobilePhone = true;
			}

			if (!isValidMobilePhone) {
				phoneErrorHint.setText("手机号错误");
				phoneErrorHint.setVisibility(View.VISIBLE);
				phoneNumber = null;
			} else {
				phoneErrorHint.setVisibility(View.GONE);
			}
		}
		return phoneNumber;
	}

	/**
	 * Clears any pending countdown message (what 0 stands for), re-enables the button with its
	 * default text and green background, and saves a remaining count of 0 so the next onResume
	 * will not restart a countdown.
	 */
	final void resetCountdown() {
		try {
			countdownHandler.removeMessages(0);
		} catch (Exception e) {
		}
		canRequestCode = true;
		remainSeconds = 60;
		getMessageCodeButton.setText("获取短信验证码");
		getMessageCodeButton.setEnabled(true);
		getMessageCodeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.g_green_btn2));
		preferences.edit().putLong(lastTimePausedKey, System.currentTimeMillis()).putInt(lastRemainSecondsKey, 0).commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// On first launch both values fall back to defaults (now, 0), so timeSpan / 1000 < 0 is
		// false and the button is reset.
		long lastTimePaused = preferences.getLong(lastTimePausedKey, System.currentTimeMillis());
		int remainSecondsSaved = preferences.getInt(lastRemainSecondsKey, 0);

		long timeSpan = System.currentTimeMillis() - lastTimePaused;
		// Example: paused with 45 seconds left and resumed 10 seconds later, 10 < 45, so
		// remainSeconds becomes 35 and the button shows 35 before the next tick is scheduled one
		// second out.
		if ((timeSpan / 1000) < remainSecondsSaved) {
			// make button to show tips
			canRequestCode = false;
			remainSeconds = remainSecondsSaved - (int) (timeSpan / 1000);
			countdownHandler.sendEmptyMessageDelayed(0, 1000);
			getMessageCodeButton.setText(remainSeconds + " 秒后重试");
			getMessageCodeButton.setEnabled(false);
			getMessageCodeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_member_center_step_end_default));
		} else { // reset button
			resetCountdown();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		canRequestCode = true;
		// An idle remainSeconds of 60 is stored as 0, so resuming will not start a countdown that
		// was never running.
		preferences.edit().putLong(lastTimePausedKey, System.currentTimeMillis()).putInt(lastRemainSecondsKey, remainSeconds == 60 ? 0 : remainSeconds).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
