/*
 * Runs the login screen. It fills the user name from saved credentials and wires text, focus,
 * touch and clear listeners to three inputs: user name, password and captcha. Logins go through
 * LoginHelper.userLogin, with a rising request number and one shared callback. A login can start
 * from the submit button, from "username" and "password" extras in the launching intent, or from a
 * RESULT_OK result for request codes 3 or 4. Failed checks show red error backgrounds, which
 * onResume hides again. randomCodeRequired decides whether the captcha row is shown, fetched and
 * demanded.
 */
package com.oblalor.android.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.account.AccountAction;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.QQLogin;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.net.ServiceClient;

public class GJLifeLoginActivity extends GJLifeActivity {

	/**
	 * Starts at -1 so the first pre-increment in login or onActivityResult sends 0, and each later
	 * request gets the next number.
	 */
	int requestCount = -1;

	EditText userNameEdit;
	ImageView userNameClearButton;
	EditText passwordEdit;
	ImageView passwordClearButton;

	private View randomCodeInputContainer;
	private View randomCodeContainer;
	ImageView randomCodeImage;
	EditText randomCodeEdit;
	ImageView randomCodeClearButton;
	View randomCodeProgressBar;
	private TextView changeRandomCodeText;

	private Button loginButton;
	private Button registerButton;
	private Button forgotPasswordButton;
	private ImageView welcomeImage;
	ScrollView scrollView;

	private View userNameErrorBackground;
	private View passwordErrorBackground;
	private View randomCodeErrorBackground;

	private boolean loginInProgress = false;
	/**
	 * Read from the "extra_from" extra, -1 when absent; the value 1 relabels the login button in
	 * onCreate.
	 */
	int fromSource;

	private QQLogin qqLogin;

	PopupWindow tipPopup;

	/**
	 * A single handler instance receives the response of every login request sent from login and
	 * onActivityResult.
	 */
	private RequestHandler loginCallback = new LoginResponseCallback(this);

	/**
	 * Points at the live screen from onCreate until onDestroy clears it.
	 */
	private static GJLifeLoginActivity instance;

	/**
	 * When true, the captcha row is shown and fetched, and login refuses to send while the captcha
	 * field is empty.
	 */
	boolean randomCodeRequired;
	String randomCodeId;

	/**
	 * Hold the credentials of the latest attempt; validatePassword also overwrites password with
	 * the trimmed field text.
	 */
	protected String loginName;
	protected String password;

	@Override
	protected void onCreate(Bundle bundle) {
		openAnimIn = R.anim.activity_push_up_in;
		super.onCreate(bundle);
		// The base class has already handled this launch, so no view is looked up and every view
		// field stays null.
		if (this.finishedRelaunch) {
			return;
		}

		instance = this;
		context = this.getApplicationContext();
		this.setContentView(R.layout.login_windos_view);
		qqLogin = new QQLogin(this);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		} else {
			fromSource = intent.getIntExtra("extra_from", -1);
		}

		scrollView = (ScrollView) findViewById(R.id.gj_login_layout_scrollvew);

		userNameErrorBackground = findViewById(R.id.loginusername_error_bg);
		passwordErrorBackground = findViewById(R.id.loginpassword_error_bg);
		randomCodeErrorBackground = findViewById(R.id.loginyanzhengma_error_bg);

		userNameEdit = (EditText) this.findViewById(R.id.LoginName);
		userNameClearButton = (ImageView) this
				.findViewById(R.id.login_name_clear_btn);

		String[] loginInfo = LoginHelper.getSavedCredentials();
		// Only the first saved entry is used; the cursor stays hidden until CursorTouchListener
		// shows it on a tap.
		if (loginInfo != null && loginInfo.length != 0) {
			String loginName = loginInfo[0];
			userNameEdit.setText(loginName);
			userNameEdit.setCursorVisible(false);
		}

		welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
		// Takes a snapshot of the prefilled name before the text watcher is attached.
		loginName = userNameEdit.getText().toString().trim();
		userNameEdit.addTextChangedListener(new LoginUsernameTextWatcher(this));
		userNameEdit.setOnFocusChangeListener(new LoginUserFocusListener(this));
		userNameEdit.setOnTouchListener(new CursorTouchListener());
		userNameClearButton.setOnClickListener(new LoginUserClearListener(this));

		passwordEdit = (EditText) this.findViewById(R.id.Password);
		passwordClearButton = (ImageView) this.findViewById(R.id.clear_btn2);
		passwordEdit.addTextChangedListener(new LoginPasswordTextWatcher(this));
		passwordEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
		passwordEdit.setOnTouchListener(new CursorTouchListener());
		passwordClearButton.setOnClickListener(new LoginPasswordClearListener(this));

		randomCodeInputContainer = (View) findViewById(R.id.input_random_code_container);
		randomCodeContainer = (View) findViewById(R.id.contianer_randomcode);

		randomCodeEdit = (EditText) this.findViewById(R.id.random_code_edit);
		randomCodeClearButton = (ImageView) this
				.findViewById(R.id.clear_btn3);
		randomCodeEdit.addTextChangedListener(new LoginRandomCodeTextWatcher(this));
		randomCodeEdit.setOnFocusChangeListener(new LoginRandomCodeFocusListener(this));
		randomCodeEdit.setOnTouchListener(new CursorTouchListener());
		randomCodeClearButton.setOnClickListener(new LoginRandomCodeClearListener(this));

		randomCodeImage = (ImageView) findViewById(R.id.random_code);
		randomCodeProgressBar = findViewById(R.id.random_progressbar);
		changeRandomCodeText = (TextView) findViewById(R.id.change_random_code);
		changeRandomCodeText.setOnClickListener(new LoginRandomCodeChangeListener(this));

		loginButton = ((Button) findViewById(R.id.BtnMenulogin));
		if (fromSource == 1) {
			loginButton.setText("登录并创建");
		}
		loginButton.setOnClickListener(new LoginSubmitClickListener(this));

		registerButton = (Button) findViewById(R.id.tv_register);
		registerButton.setOnClickListener(new DingdongRegisterClickListener(this));
		forgotPasswordButton = (Button) findViewById(R.id.tv_forgot_password);
		forgotPasswordButton
				.setOnClickListener(new ForgotPasswordClickListener(this));
		// Captcha shown: showRandomCodeInput uses 40dp and 20dp margins. Captcha hidden: the branch
		// below uses 93dp above the welcome image and 24dp above the login button.
		if (randomCodeRequired) {
			showRandomCodeInput();
		} else {
			randomCodeInputContainer.setVisibility(View.GONE);
			randomCodeContainer.setVisibility(View.GONE);

			LinearLayout.LayoutParams loginLayoutParams = (LinearLayout.LayoutParams) loginButton
					.getLayoutParams();
			if (loginLayoutParams == null) {
				loginLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(40.0F));
				loginLayoutParams.leftMargin = loginLayoutParams.rightMargin = DisplayUtil
						.dpToPx(10.0F);
			}
			LinearLayout.LayoutParams welcomeImageLayoutParams = (LinearLayout.LayoutParams) welcomeImage
					.getLayoutParams();
			welcomeImageLayoutParams.topMargin = DisplayUtil.dpToPx(93.0F);
			loginLayoutParams.topMargin = DisplayUtil.dpToPx(24.0F);
		}

		// loadRandomCode calls showRandomCodeInput again, so the same margins are applied a second
		// time before the captcha request goes out.
		if (randomCodeRequired) {
			loadRandomCode();
		}

		// The registration screen starts this activity with these extras when it wants a direct
		// login. Both must be non-null. The fields are filled before login runs because
		// validatePassword reads the password field, not the argument.
		String uname = getIntent().getStringExtra("username");
		String pwd = getIntent().getStringExtra("password");
		if (uname != null && pwd != null) {
			userNameErrorBackground.setVisibility(View.GONE);
			passwordErrorBackground.setVisibility(View.GONE);
			userNameEdit.setText(uname);
			passwordEdit.setText(pwd);
			login(uname, pwd);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		fromSource = intent.getIntExtra("extra_from", -1);
		super.onNewIntent(intent);
	}

	/**
	 * Shows both captcha containers and sets the tighter margins used while the extra row takes up
	 * space.
	 */
	private void showRandomCodeInput() {
		randomCodeInputContainer.setVisibility(View.VISIBLE);
		randomCodeContainer.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams loginLayoutParams = (LinearLayout.LayoutParams) loginButton
				.getLayoutParams();
		if (loginLayoutParams == null) {
			loginLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(40.0F));
			loginLayoutParams.leftMargin = loginLayoutParams.rightMargin = DisplayUtil
					.dpToPx(10.0F);
		}

		LinearLayout.LayoutParams welcomeImageLayoutParams = (LinearLayout.LayoutParams) welcomeImage
				.getLayoutParams();
		welcomeImageLayoutParams.topMargin = DisplayUtil.dpToPx(40.0F);
		loginLayoutParams.topMargin = DisplayUtil.dpToPx(20.0F);
	}

	/**
	 * The arguments are used only when both are non-empty; otherwise the trimmed field text is
	 * read. Checks run in order: user name, then password, then captcha, and the request is sent
	 * only if all pass. Failures mark error backgrounds without a popup, except an empty captcha,
	 * which shows a tip.
	 */
	public final void login(String loginName, String password) {
		if (loginName != null && loginName.length() > 0 && password != null
				&& password.length() > 0) {
			this.loginName = loginName;
			this.password = password;
		} else {
			this.loginName = userNameEdit.getText().toString().trim();
			this.password = passwordEdit.getText().toString().trim();
		}

		// An empty name marks both user and password backgrounds, and the captcha background too
		// when that field is visible.
		if (TextUtils.isEmpty(this.loginName)) {
			userNameErrorBackground.setVisibility(View.VISIBLE);
			passwordErrorBackground.setVisibility(View.VISIBLE);
			userNameEdit.setCursorVisible(false);
			passwordEdit.setCursorVisible(false);
			if (randomCodeEdit.getVisibility() == View.VISIBLE) {
				randomCodeErrorBackground.setVisibility(View.VISIBLE);
			}

		} else {
			// Silent check: with false, no popup or background is set inside, so this branch sets
			// them itself.
			if (validatePassword(false)) {
				if (randomCodeRequired && randomCodeEdit.getText().length() == 0) {
					showPopupTip(randomCodeEdit, "请输入验证码");

					randomCodeErrorBackground.setVisibility(View.VISIBLE);
				} else {
					showProgressDialog("登录中...", true);
					final String randomCodeString = randomCodeRequired ? randomCodeEdit
							.getText().toString().trim() : null;

					// Cleared before every new request, so no captcha id from an earlier attempt
					// stays set once the request goes out.
					randomCodeId = null;
					getApplicationContext();
					LoginHelper.userLogin(this.loginName, this.password,
							randomCodeString, ++requestCount, loginCallback);

				}
			} else {
				passwordErrorBackground.setVisibility(View.VISIBLE);
				passwordEdit.setCursorVisible(false);
				if (randomCodeEdit.getVisibility() == View.VISIBLE) {
					randomCodeErrorBackground.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Reads and trims the password field into password. It passes only when the trimmed text is
	 * non-empty, the untrimmed text has no space, and the length is 6 to 16. For example, "
	 * abc123" fails because of its leading space, and "abc12" fails with length 5. showTip decides
	 * whether the background and popup appear.
	 */
	private boolean validatePassword(boolean showTip) {
		boolean result = false;
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			if (showTip) {
				passwordErrorBackground.setVisibility(View.VISIBLE);
				showPopupTip(passwordEdit, "请填写密码");
			}
		} else {
			boolean hasSpace = passwordEdit.getText().toString().indexOf(" ") != -1;
			if (hasSpace) {
				if (showTip) {
					passwordErrorBackground.setVisibility(View.VISIBLE);
					showPopupTip(passwordEdit, "密码不能有空格");
				}
			} else if (password.length() < 6 || password.length() > 16) {
				if (showTip) {
					passwordErrorBackground.setVisibility(View.VISIBLE);
					showPopupTip(passwordEdit, "密码为6-16个字符,不含空格");
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAlertDialog("确定要退出小帮手吗？",
					new FinishClickListener(this));
			handled = true;
		}
		return handled;
	}

	/**
	 * Converts 96 by 28 dp to pixels, so at density 2.0 it asks for a 192 by 56 pixel image. The
	 * progress bar shows while the request for the Login action is pending, and
	 * CaptchaLoadCallback gets the same size.
	 */
	final void loadRandomCode() {
		showRandomCodeInput();
		final int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 96, getResources()
						.getDisplayMetrics());
		final int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 28, getResources()
						.getDisplayMetrics());
		randomCodeProgressBar.setVisibility(View.VISIBLE);
		ServiceClient.getInstance().requestCommonVerification(this,
				1, AccountAction.Login.code, width,
				height, new CaptchaLoadCallback(this, width, height));
	}

	/**
	 * Posts LoginSuccessRunnable to the UI thread so it can be called from a thread that is not
	 * the UI thread.
	 */
	public final void onLoginSuccess() {
		runOnUiThread(new LoginSuccessRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from codes 3 and 4 carry "loginName" and "pssWord"; they are sent without
		// captcha and without validatePassword.
		if ((requestCode == 3 || requestCode == 4)
				&& resultCode == Activity.RESULT_OK) {
			loginName = data.getStringExtra("loginName");
			password = data.getStringExtra("pssWord");
			if (!TextUtils.isEmpty(loginName)
					&& !TextUtils.isEmpty(password)) {
				showProgressDialog("登录中...", true);
				this.getApplicationContext();
				LoginHelper.userLogin(loginName, password, null,
						++requestCount, loginCallback);
			}
		}
	}

	@Override
	protected void onResume() {
		// Clears every error mark when the screen returns to the front, so old failures are not
		// shown on return.
		if (userNameErrorBackground.getVisibility() == View.VISIBLE) {
			userNameErrorBackground.setVisibility(View.GONE);
		}
		if (passwordErrorBackground.getVisibility() == View.VISIBLE) {
			passwordErrorBackground.setVisibility(View.GONE);
		}
		if (randomCodeErrorBackground.getVisibility() == View.VISIBLE) {
			randomCodeErrorBackground.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference and stops QQ login listening before the base class tears
		// down.
		instance = null;
		if (qqLogin != null) {
			qqLogin.stopListening();
		}
		super.onDestroy();
	}

	/**
	 * Creates one popup lazily from custom_toast_lv and reuses it for every tip. The x offset
	 * centres the text under the view and then moves it 30 dp left. For example, a 600 px view
	 * with 200 px of text at density 2 gives 300 - 100 - 60 = 140. The tip is dismissed through
	 * DismissDialogRunnable after 3000 ms.
	 */
	final void showPopupTip(View locationView, String tip) {
		if (tipPopup == null) {
			TextView content = (TextView) LayoutInflater.from(this).inflate(
					R.layout.custom_toast_lv, null);
			tipPopup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		TextView contentTv = (TextView) tipPopup.getContentView();
		contentTv.setText(tip);
		tipPopup.setFocusable(false);
		tipPopup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		tipPopup.setBackgroundDrawable(new BitmapDrawable());
		getSystemService(Context.WINDOW_SERVICE);
		float fPaddingWidth = contentTv.getPaint().measureText(tip.toString());
		int nPaddingWidth = (int) fPaddingWidth;
		int offset = locationView.getWidth() / 2 - nPaddingWidth / 2
				- AppUtils.dipToPx(30.0F);
		tipPopup.showAsDropDown(locationView, offset, -7);
		locationView.postDelayed(new DismissDialogRunnable(this), 3000);
	}

	/**
	 * Shared by all three fields. It returns false so the field still handles the touch itself,
	 * and it only reacts on ACTION_UP.
	 */
	final class CursorTouchListener implements View.OnTouchListener {

		@Override
		public final boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				if (v != null) {
					// Scrolls 200 ms after the tap, through ScrollRunnable.
					v.postDelayed(new ScrollRunnable(GJLifeLoginActivity.this), 200);
				}
				if (v == userNameEdit) {
					userNameEdit.setCursorVisible(true);
					// With the name still empty, the red background is swapped for the "fill in
					// user name" popup.
					if (userNameErrorBackground.getVisibility() == View.VISIBLE) {
						String loginName = userNameEdit.getText().toString()
								.trim();
						if (loginName.length() == 0) {
							userNameErrorBackground.setVisibility(View.GONE);
							showPopupTip(userNameEdit, "请填写用户名");
						}
					}
				} else if (v == passwordEdit) {
					passwordEdit.setCursorVisible(true);
					if (passwordErrorBackground.getVisibility() == View.VISIBLE) {
						// validatePassword(true) shows the tip and the background on failure, and
						// the next line hides the background again, leaving only the popup; on
						// success the background stays.
						boolean isOk = validatePassword(true);
						if (!isOk) {
							passwordErrorBackground.setVisibility(View.GONE);
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			return false;
		}
	}
}
