/*
 * Runs the registration screen: user name, password, confirmation, optional email and optional
 * captcha. register checks the fields in a fixed order and stops at the first failure, writing the
 * message into that field's error TextView. It then calls LoginHelper.registerAccount with the
 * userid from the intent. After success, finishRegistered returns the credentials with result code
 * 200. When a userid was given, it also starts the login screen, whose onCreate logs in with them.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.account.AccountAction;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.net.ServiceClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GJLifeRegisterActivity extends GJLifeActivity {

	EditText userNameEdit;
	ImageView userNameClearButton;
	TextView userNameError;
	EditText passwordEdit;
	ImageView passwordClearButton;
	TextView passwordError;
	EditText confirmPasswordEdit;
	ImageView confirmPasswordClearButton;
	TextView confirmPasswordError;
	EditText emailEdit;
	ImageView emailClearButton;
	TextView emailError;

	private View randomCodeContainer;

	ImageView randomCodeImage;
	EditText randomCodeEdit;
	ImageView randomCodeClearButton;
	TextView randomCodeError;
	View randomCodeProgressBar;

	private TextView changeRandomCodeText;
	private Button registerButton;

	boolean randomCodeRequired;

	private TextView titleText;

	private String userName;
	private String password;
	private String confirmPassword;
	private String email;

	/**
	 * Taken from the "userid" intent extra, null when absent. It is sent with the registration
	 * and, when non-empty, makes finishRegistered open the login screen.
	 */
	private String userId = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (this.finishedRelaunch) {
			return;
		}

		setContentView(R.layout.register_windos_view);

		userId = getIntent().getStringExtra("userid");

		titleText = (TextView) findViewById(R.id.center_text);
		titleText.setText("注册");

		userNameEdit = (EditText) findViewById(R.id.user_name_edit);
		userNameClearButton = (ImageView) findViewById(R.id.user_name_clear);
		userNameError = (TextView) findViewById(R.id.user_name_error);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		passwordClearButton = (ImageView) findViewById(R.id.password_clear);
		passwordError = (TextView) findViewById(R.id.password_error);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
		confirmPasswordClearButton = (ImageView) findViewById(R.id.confirm_password_clear);
		confirmPasswordError = (TextView) findViewById(R.id.confirm_password_error);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		emailClearButton = (ImageView) findViewById(R.id.email_clear);
		emailError = (TextView) findViewById(R.id.email_error);
		registerButton = (Button) findViewById(R.id.register_button);

		userNameEdit.addTextChangedListener(new RegisterUserTextWatcher(this));
		// usernameFilter is declared further down, but field initializers run at construction, so
		// it is already set here.
		userNameEdit.setFilters(new InputFilter[] { usernameFilter });
		userNameEdit.setOnFocusChangeListener(new RegisterUserFocusListener(this));
		userNameClearButton.setOnClickListener(new RegisterUserClearListener(this));

		passwordEdit.addTextChangedListener(new RegisterPasswordTextWatcher(this));
		passwordEdit.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
		passwordClearButton.setOnClickListener(new RegisterPasswordClearListener(this));

		confirmPasswordEdit
				.addTextChangedListener(new GJLifeRegisterClearIconWatcher(this));
		confirmPasswordEdit
				.setOnFocusChangeListener(new GJLifeRegisterFocusWatcher(this));
		confirmPasswordClearButton
				.setOnClickListener(new GJLifeRegisterClearClickListener(this));

		emailEdit.addTextChangedListener(new RegisterEmailTextWatcher(this));
		emailEdit.setOnFocusChangeListener(new RegisterEmailFocusListener(this));
		emailClearButton.setOnClickListener(new RegisterEmailClearListener(this));

		randomCodeContainer = findViewById(R.id.random_code_container);

		randomCodeEdit = (EditText) findViewById(R.id.random_code_edit);
		randomCodeClearButton = (ImageView) findViewById(R.id.clear_btn3);
		randomCodeError = (TextView) findViewById(R.id.random_code_error);

		// A boolean field starts false, so unless something sets it first, the captcha row stays
		// hidden and is not fetched.
		if (randomCodeRequired) {
			randomCodeContainer.setVisibility(View.VISIBLE);
		} else {
			randomCodeContainer.setVisibility(View.GONE);
		}

		randomCodeEdit.addTextChangedListener(new RegisterRandomCodeTextWatcher(this));
		randomCodeEdit
				.setOnFocusChangeListener(new RegisterRandomCodeFocusListener(this));
		randomCodeClearButton
				.setOnClickListener(new RegisterRandomCodeClearListener(this));

		randomCodeImage = (ImageView) findViewById(R.id.random_code);
		randomCodeProgressBar = findViewById(R.id.random_progressbar);
		changeRandomCodeText = (TextView) findViewById(R.id.change_random_code);
		changeRandomCodeText.setOnClickListener(new RegisterRandomCodeChangeListener(this));

		registerButton.setOnClickListener(new RegisterSubmitListener(this));

		if (randomCodeRequired) {
			loadRandomCode();
		}
	}

	/**
	 * Same 96 by 28 dp captcha request as on the login screen, but for the Regist action and with
	 * CaptchaHttpCallback; it only reveals the container and changes no margins.
	 */
	final void loadRandomCode() {
		randomCodeContainer.setVisibility(View.VISIBLE);
		final int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 96, getResources()
						.getDisplayMetrics());
		final int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 28, getResources()
						.getDisplayMetrics());
		randomCodeProgressBar.setVisibility(View.VISIBLE);
		ServiceClient.getInstance().requestCommonVerification(this,
				1, AccountAction.Regist.code,
				width, height, new CaptchaHttpCallback(this, width, height));
	}

	/**
	 * Starts at -1 so the first registration request sends 0.
	 */
	int requestCount = -1;

	private RequestHandler registerCallback = new RegisterHttpCallback(this);

	InputFilter usernameFilter = new ByteLengthInputFilter(this);

	/**
	 * Checks run in order, and each failure returns at once with a message. Earlier error labels
	 * are not hidden here; only the captcha label is cleared, once every check passes.
	 */
	public final void register() {
		userName = userNameEdit.getText().toString().trim();
		if (userName == null || userName.length() == 0) {
			userNameError.setText("用户名不能为空");
			userNameError.setVisibility(View.VISIBLE);
			return;
		}
		// Chinese characters count as two
		int count = 0;
		String regex = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(userName);
		// The pattern has no groups, so groupCount is 0 and the inner loop adds exactly one per
		// matched ideograph.
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		// Ideographs count double. For example, "张三ab" has count 2, giving (4 - 2) + 2 * 2 = 6,
		// which falls within 4 to 20.
		int length = (userName.length() - count) * 1 + count * 2;
		if (length < 4 || length > 20) {
			userNameError.setText(R.string.username_rule1);
			userNameError.setVisibility(View.VISIBLE);
			return;
		}
		// Accepts letters, digits, underscore, the | character and ideographs in the range; any
		// other character fails.
		if (!userName.matches("^[\\w|\\u4E00-\\u9FA5]*$")) {
			userNameError.setText(getString(R.string.username_rule2));
			userNameError.setVisibility(View.VISIBLE);
			return;
		}
		// Rejects names that look like an 11-digit mobile number starting with 1 and then 3, 4, 5,
		// 7 or 8, such as "13800000000".
		if (userName.matches("^1[34578]\\d{9}$")) {
			userNameError.setText(getString(R.string.username_rule3));
			userNameError.setVisibility(View.VISIBLE);
			return;
		}
		password = passwordEdit.getText().toString().trim();
		if (password == null || password.length() == 0) {
			passwordError.setText("密码不能为空");
			passwordError.setVisibility(View.VISIBLE);
			return;
		}
		if (password.length() < 6 || password.length() > 16) {
			passwordError.setText(getString(R.string.userpassword_rule));
			passwordError.setVisibility(View.VISIBLE);
			return;
		}
		// Requires letters and digits only, in at most three runs, such as letters then digits.
		// "abc123" and "1a1" pass, while "123456" and "a1b2" fail.
		if (!password
				.matches("[A-Za-z]+[0-9]+|[0-9]+[A-Za-z]+|[0-9]+[A-Za-z]+[0-9]+|[A-Za-z]+[0-9]+[A-Za-z]+")) {
			passwordError.setText(R.string.userpassword_rule2);
			passwordError.setVisibility(View.VISIBLE);
			return;
		}
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if (!confirmPassword.equals(password)) {
			confirmPasswordError.setText(R.string.registerConfirmPassWord_rule);
			confirmPasswordError.setVisibility(View.VISIBLE);
			return;
		}
		email = emailEdit.getText().toString().trim();
		if ((!email.equals(""))
				&& (!email
						.matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$"))) {
			emailError.setText(getString(R.string.registerMail_rule));
			emailError.setVisibility(View.VISIBLE);
			return;
		}
		if (randomCodeRequired && randomCodeEdit.getText().length() == 0) {
			randomCodeError.setText("请输入验证码");
			randomCodeError.setVisibility(View.VISIBLE);
			return;
		} else {
			randomCodeError.setVisibility(View.GONE);
		}
		showProgressDialog("账号注册中", true);

		final String randomCodeString = randomCodeRequired ? randomCodeEdit
				.getText().toString().trim() : null;

		LoginHelper.registerAccount(userName, password, userId, email,
				randomCodeString, ++requestCount, registerCallback);
	}

	/**
	 * The result intent carries the entered credentials with code 200.
	 */
	public final void finishRegistered() {
		Intent i = new Intent();
		i.putExtra("username", userName);
		i.putExtra("password", password);
		this.setResult(200, i);
		AppDataManager.showToastWithDuration(this, "注册成功", Toast.LENGTH_LONG);
		// With a userid, the login screen is opened with the credentials, and its onCreate sends a
		// login at once.
		if (userId != null && userId.length() > 0) { // 直接登陆
			Intent registerIntent = new Intent(GJLifeRegisterActivity.this,
					GJLifeLoginActivity.class);
			registerIntent.putExtra("username", userName);
			registerIntent.putExtra("password", password);

			startActivity(registerIntent);
		}
		finish();
	}
	
}
