/*
 * Drives a login screen: it reads account, password and, when needed, a captcha, checks them
 * locally, sends a login request through LoginHelper and, on success, may settle the user's
 * identity and then opens either city selection or the main page. Each request carries a
 * pre-incremented sequence number, and the callback drops any result whose tag differs from the
 * current number, so only the newest request is acted on. A failed response is parsed as a JSON
 * array whose first object's Code chooses the feedback and can switch the screen into captcha
 * mode, which loads a captcha image. All three edit fields share one touch listener that scrolls
 * the form and turns error backgrounds into tips, and each tip shows in a popup under a field for
 * three seconds.
 */
package com.oblalor.android.dingdong.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.config.RandomCodeType;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.UnfrozenAccountActivity;
import com.oblalor.android.city.CityManager;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.adapter.IdentityAdapter;
import com.oblalor.android.dingdong.data.IdentityStore;
import com.oblalor.android.dingdong.model.Identity;
import com.oblalor.android.image.RandomCodeLoader;
import com.oblalor.android.lib.http.HttpCallback;
import com.oblalor.android.lib.http.HttpJob;
import com.oblalor.android.lib.login.IdentityHelper;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.QQLogin;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.EventTracker;
import com.oblalor.android.lib.util.StreamUtil;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GJLifeLoginActivity extends GJLifeActivity {

	EditText loginNameEdit;
	ImageView loginNameClearButton;
	EditText passwordEdit;
	ImageView passwordClearButton;

	TextView identityText;
	private View identityView;// 身份栏
	
	private View inputRandomCodeContainer;
	EditText randomCodeEdit;
	ImageView randomCodeClearButton;
	private View randomCodeContainer;
	ImageView randomCodeImage;
	View randomCodeProgress;
	private TextView changeRandomCodeText;

	private Button loginButton;
	private Button registerButton;
	private Button forgotPasswordButton;
	// 错误背景
	private View loginNameErrorBg;
	private View passwordErrorBg;
	private View randomCodeErrorBg;
	//欢迎图片
	private ImageView welcomeImage;
	// 登录次序
	private int requestSeq = -1;

	/**
	 * Set to this activity in onCreate and cleared in onDestroy.
	 */
	private static GJLifeLoginActivity instance;

	// 是否需要输入验证码
	boolean needRandomCode;
	/**
	 * Reset to null before each request from login() and later passed to
	 * LoginHelper.handleLoginResult on success.
	 */
	String randomCodeValue;
	int fromType;
	ScrollView loginScrollView;
	List<Identity> identities = null;
	// 当前选择的身份，-1表示未选择
	int identityId = -1;

	PopupWindow toastPopup;
	protected String loginName;
	protected String password;

	/**
	 * Used for logins started from onActivityResult; after success finishLogin runs the identity
	 * check, which may open the identity selection page instead of the home page.
	 */
	private HttpCallback identityCallback = new IdentityLoginCallback(
			LoginIdentityMode.NEED_CHECK_IDENTITY);
	/**
	 * Used by login(); after success finishLogin skips the identity check and goes straight to the
	 * home page.
	 */
	private HttpCallback plainLoginCallback = new IdentityLoginCallback(
			LoginIdentityMode.UN_NEED_CHECK_IDENTITY);

	private QQLogin qqLogin;

	@Override
	protected void onCreate(Bundle arg0) {
		enterAnim = R.anim.activity_push_up_in;
		super.onCreate(arg0);
		// The base onCreate may already have finished the activity; returning here avoids looking
		// up views and wiring listeners on a closing screen.
		if (isFinishing()) {
			return;
		}
		instance = this;
		appContext = getApplicationContext();
		setContentView(R.layout.login_windos_view);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// Defaults to -1 when the extra is absent; 1 relabels the login button, and the value is
		// forwarded to the register, identity selection and main pages.
		fromType = intent.getIntExtra("extra_from", -1);

		identities = IdentityStore.getIdentities(this);
		
		loginScrollView = (ScrollView) findViewById(R.id.gj_login_layout_scrollvew);
		loginNameErrorBg = findViewById(R.id.loginusername_error_bg);
		passwordErrorBg = findViewById(R.id.loginpassword_error_bg);
		randomCodeErrorBg = findViewById(R.id.loginyanzhengma_error_bg);

		loginNameEdit = (EditText) findViewById(R.id.LoginName);
		loginNameClearButton = (ImageView) findViewById(R.id.login_name_clear_btn);
		
		// Only the first saved credential is used, to prefill the name; the cursor stays hidden
		// until CursorTouchListener shows it on touch.
		String[] accounts = LoginHelper.getSavedCredentials();
		if (accounts != null && accounts.length != 0) {
			String name = accounts[0];
			loginNameEdit.setText(name);
			loginNameEdit.setCursorVisible(false);
		}
		
		welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
		// Seeds the field from the prefilled text; login() overwrites it before any request.
		loginName = loginNameEdit.getText().toString().trim();
		loginNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the name error background, and the clear button shows only for
				// non-blank trimmed text, so "   " counts as empty.
				if (start >= 0) {
					loginNameErrorBg.setVisibility(View.GONE);
					if (!(loginNameEdit.getText().toString().trim().length() > 0)) {
						loginNameClearButton.setVisibility(View.GONE);

					} else {
						loginNameClearButton.setVisibility(View.VISIBLE);
					}
				}
			}

		});

		loginNameEdit
				.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Only on gaining focus is the clear button synced with the text; losing
						// focus leaves it as it was.
						if (hasFocus) {
							if (!(loginNameEdit.getText().toString().trim()
									.length() > 0)) {
								loginNameClearButton.setVisibility(View.GONE);

							} else {
								loginNameClearButton.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		loginNameEdit.setOnTouchListener(new CursorTouchListener());
		loginNameClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginNameEdit.setText("");
			}
		});

		passwordEdit = (EditText) findViewById(R.id.Password);
		passwordClearButton = (ImageView) findViewById(R.id.clear_btn2);
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (start >= 0) {
					passwordErrorBg.setVisibility(View.GONE);
					if (!(passwordEdit.getText().toString().trim().length() > 0)) {
						passwordClearButton.setVisibility(View.GONE);
					} else {
						passwordClearButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		passwordEdit
				.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (!(passwordEdit.getText().toString().trim()
									.length() > 0)) {
								passwordClearButton.setVisibility(View.GONE);
							} else {
								passwordClearButton.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		passwordEdit.setOnTouchListener(new CursorTouchListener());

		passwordClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				passwordEdit.setText("");
			}
		});
		identityView = findViewById(R.id.identityView);
		identityText = (TextView) findViewById(R.id.identityText);

		IdentityHelper.hasIdentity(this);
		IdentityHelper.getIdentityId(this);
		// A stored identity preselects the label and identityId; without one identityId stays -1
		// and login() stops with a "choose identity" tip.
		if (IdentityHelper.hasIdentity(this)) {
			identityId = IdentityHelper.getIdentityId(this);
			String identityString = IdentityHelper.getIdentityName(this);
			identityText.setText(identityString);
		}
		
		identityView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showIdentityDialog();
			}
		});
		inputRandomCodeContainer = findViewById(R.id.input_random_code_container);
		randomCodeContainer = findViewById(R.id.contianer_randomcode);
		randomCodeEdit = (EditText) findViewById(R.id.random_code_edit);
		randomCodeClearButton = (ImageView) findViewById(R.id.clear_btn3);
		randomCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (start >= 0) {
					randomCodeErrorBg.setVisibility(View.GONE);
					if (!(randomCodeEdit.getText().toString().trim().length() > 0)) {
						randomCodeClearButton.setVisibility(View.GONE);
					} else {
						randomCodeClearButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		randomCodeEdit
				.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (!(randomCodeEdit.getText().toString().trim()
									.length() > 0)) {
								randomCodeClearButton.setVisibility(View.GONE);
							} else {
								randomCodeClearButton
										.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		randomCodeEdit.setOnTouchListener(new CursorTouchListener());
		randomCodeClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				randomCodeEdit.setText("");
			}
		});
	

		randomCodeImage = (ImageView)findViewById(R.id.random_code);
		randomCodeProgress = findViewById(R.id.random_progressbar);
		changeRandomCodeText = (TextView)findViewById(R.id.change_random_code);
		// Reloading also calls showRandomCodeArea, so the captcha area becomes visible even if it
		// was hidden.
		changeRandomCodeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRandomCodeImage();
			}
		});
		
		loginButton = (Button) findViewById(R.id.BtnMenulogin);
		// 进入新建流程
		if (fromType == 1) {
			// fromType 1 relabels the button for the create flow; the login logic itself does not
			// change.
			loginButton.setText("登录并创建");
		}
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null arguments make login() read both edit fields.
				login(null, null);
			}
		});
		registerButton = (Button) findViewById(R.id.tv_register);
		registerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GJLifeLoginActivity.this,
						GJLifeRegisterActivity.class);
				intent.putExtra("fromType",fromType);//从其他页面跳转过来附加参数
				// Request code 4 comes back to onActivityResult, which logs in with the returned
				// loginName and pssWord extras.
				startActivityForResult(intent, 4);
				
			}
		});
		forgotPasswordButton = (Button) findViewById(R.id.tv_forgot_password);
		forgotPasswordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GJLifeLoginActivity.this,
						GJLifeRegisterActivity.class);
				// Opens the same register screen with the "retrieve" flag and expects no result.
				intent.putExtra("retrieve", true);
				startActivity(intent);
			}
		});

		// The field is only set true in the login callback, so a fresh instance starts here with
		// it false and takes the hidden-captcha layout.
		if (needRandomCode) {
			showRandomCodeArea();
		} else {
			inputRandomCodeContainer.setVisibility(View.GONE);
			randomCodeContainer.setVisibility(View.GONE);
			// The no-captcha layout uses a 93dp top margin for the welcome image and 24dp for the
			// login button, against 40dp and 20dp in showRandomCodeArea.
			LinearLayout.LayoutParams loginButtonParams = (android.widget.LinearLayout.LayoutParams) loginButton
					.getLayoutParams();

			if (loginButtonParams == null) {
				loginButtonParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(40f));
				loginButtonParams.leftMargin = loginButtonParams.rightMargin = DisplayUtil.dpToPx(10f);
			}
			LinearLayout.LayoutParams welcomeImageParams = (android.widget.LinearLayout.LayoutParams)welcomeImage.getLayoutParams();
			welcomeImageParams.topMargin = DisplayUtil.dpToPx(93f);
			loginButtonParams.topMargin = DisplayUtil.dpToPx(24f);
		}
		// 如果需要显示验证码，则加载验证码图片
		if (needRandomCode) {
			loadRandomCodeImage();
		}
		// Auto-login when the launching intent carries both username and password and an identity
		// is already stored; the passed values are used directly, and only the password field is
		// filled.
		String account = getIntent().getStringExtra("username");
		String password= getIntent().getStringExtra("password");
		if (account != null && password != null && IdentityHelper.hasIdentity(this)){
			loginNameErrorBg.setVisibility(View.GONE);
			passwordErrorBg.setVisibility(View.GONE);
			passwordEdit.setText(password);
			login(account, password);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// fromType is refreshed from the newest intent so later navigation forwards the latest
		// value.
		fromType = intent.getIntExtra("extra_from", -1);
		super.onNewIntent(intent);
	}
	
	/**
	 * 显示验证码栏
	 */
	private void showRandomCodeArea() {
		// Shows both captcha rows and tightens the spacing (welcome image 40dp, button 20dp) to
		// make room for them.
		inputRandomCodeContainer.setVisibility(View.VISIBLE);
		randomCodeContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams loginButtonParams = (android.widget.LinearLayout.LayoutParams) loginButton
				.getLayoutParams();
		if (loginButtonParams == null) {
			loginButtonParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(40f));
			loginButtonParams.leftMargin = loginButtonParams.rightMargin = DisplayUtil.dpToPx(10f);
		}
		LinearLayout.LayoutParams welcomeImageParams = (android.widget.LinearLayout.LayoutParams)welcomeImage.getLayoutParams();
		welcomeImageParams.topMargin = DisplayUtil.dpToPx(40f);
		loginButtonParams.topMargin = DisplayUtil.dpToPx(20f);
	}
	

	public final void login(String loginName, String password) {
		// Explicit credentials are used only when both are non-empty; login("a", "") falls back to
		// reading both fields.
		if (loginName != null && loginName.length() > 0 && password != null
				&& password.length() > 0) {
			this.loginName = loginName;
			this.password = password;
		} else {
			this.loginName = loginNameEdit.getText().toString().trim();
			this.password = passwordEdit.getText().toString().trim();
		}

		//用户名验证
		if(TextUtils.isEmpty(this.loginName)){
			// An empty name marks both name and password as errors, plus the captcha field when it
			// is visible.
			loginNameErrorBg.setVisibility(View.VISIBLE);
			passwordErrorBg.setVisibility(View.VISIBLE);
			loginNameEdit.setCursorVisible(false);
			passwordEdit.setCursorVisible(false);
			if (randomCodeEdit.getVisibility() == View.VISIBLE) {
				randomCodeErrorBg.setVisibility(View.VISIBLE);
			}
		}
		// 验证输入密码位数是否超限
		else if(!validatePassword(false)){
			// validatePassword(false) checks silently and also re-reads the password field from
			// the edit text, so only the error background appears here.
			passwordErrorBg.setVisibility(View.VISIBLE);
			passwordEdit.setCursorVisible(false);
			if (randomCodeEdit.getVisibility() == View.VISIBLE) {
				randomCodeErrorBg.setVisibility(View.VISIBLE);
			}
		}
		//用户身份验证
		else if (identityId == -1) {
			// Reached with valid credentials but identityId still -1; no request is sent.
			showTipPopup(identityText, "请选择身份");
		}
		else if (needRandomCode &&randomCodeEdit.getText().length() == 0) {
			// The captcha field is required only in captcha mode.
			showTipPopup(randomCodeEdit, "请输入验证码");		
			randomCodeErrorBg.setVisibility(View.VISIBLE);
		} else {
			// 加载提示框
			showProgressDialog("登录中...", true);
			// The captcha is sent only in captcha mode; otherwise null is passed.
			String randomCode = null;
			if(needRandomCode){
				randomCode = randomCodeEdit.getText().toString().trim();
			}
			this.randomCodeValue = null;
			getApplicationContext();
			// Pre-incrementing makes this request's number the current one; a slower reply to an
			// earlier request is then ignored in onResult. The plain callback means success skips
			// the identity check.
			LoginHelper.login(this.loginName, this.password, randomCode, ++requestSeq, plainLoginCallback);
		}
	}

	/**
	 * 验证密码
	 * @param isShowMsg 是否显示message
	 * @return 密码是否有效
	 */
	private boolean validatePassword(boolean isShowMsg) {
		// Checks run in order: empty trimmed text, then any space in the untrimmed text, then
		// trimmed length 6–16. " abcdef" fails on the space rule, "abc" fails on length, and
		// "abcdef" passes. The password field is overwritten with the trimmed text.
		boolean result = true;
		password = passwordEdit.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			result = false;
			if(isShowMsg){
				passwordErrorBg.setVisibility(View.VISIBLE);
				showTipPopup(passwordEdit, "请填写密码");
			}
			return result;
		}
		boolean hasSpace = passwordEdit.getText().toString().indexOf(" ") == -1 ? false
				: true;
		if (hasSpace) {
			result = false;
			if(isShowMsg){
				passwordErrorBg.setVisibility(View.VISIBLE);
				showTipPopup(passwordEdit, "密码不能有空格");
			}
		}else if(password.length() < 6 || password.length() > 16){
			result = false;
			if(isShowMsg){
				passwordErrorBg.setVisibility(View.VISIBLE);
				showTipPopup(passwordEdit, "密码为6-16个字符,不含空格");
			}
		}
		return result;
	}

	/**
	 * 弹出身份选择列表
	 */
	private void showIdentityDialog() {
		// createListDialog comes from the base class; when it returns null nothing is shown.
		final Dialog dialog = createListDialog(this);
		if (dialog != null) {
			dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
			View titlePanel = dialog.findViewById(R.id.title_panel);
			if (titlePanel != null) {
				titlePanel.setVisibility(View.GONE);
			}
			View titleDivider = dialog.findViewById(R.id.title_divider);
			if (titleDivider != null) {
				titleDivider.setVisibility(View.GONE);
			}
			ListView listView = (ListView) dialog.findViewById(R.id.listView);
			// The adapter is set only for a non-empty list, so with no identities the dialog shows
			// an empty list.
			if (identities != null && identities.size() > 0) {
				listView.setAdapter(new IdentityAdapter(this, identities));
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes identities directly; the choice is kept only in
					// identityId and the label and is not stored here.
					Identity identity = identities.get(position);
					identityId = identity.id;
					identityText.setText(identity.name);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * 登录成功后在主线程处理身份并跳转
	 */
	private void finishLogin(final LoginIdentityMode mode) {
		// Posts to the UI thread because this path starts activities and finishes the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In identity-check mode a false result means the selection page was opened, so
				// the screen closes without opening the home page.
				if (mode == LoginIdentityMode.NEED_CHECK_IDENTITY
						&& !ensureIdentitySelected()) {
					finish();
					return;
				}
				openHomePage();
				finish();
			}
		});
	}

	/**
	 * 尚未选择身份时，根据用户信息自动设置身份或打开身份选择页面
	 * 
	 * @return false表示已打开身份选择页面
	 */
	private boolean ensureIdentitySelected() {
		// Default identity 2 is kept when auto-setting finds wanted is 0 and ershouche is
		// non-zero.
		int identity = 2;
		boolean result = true;
		if (!IdentityHelper.hasIdentity(this)) {
			int fang = GJApplication.getInstance().getSharedPreferences("userinfo", 0).getInt("fang", 0);
			boolean needSelect;
			// Not logged in and fang 0 opens the selection page; not logged in with fang non-zero
			// auto-sets. When logged in, each positive wanted, ershouche and servicestore counts
			// once, and two or more open the selection page; e.g. wanted 3, ershouche 0,
			// servicestore 1 gives 2.
			if (IdentityHelper.isLoggedIn() || fang != 0) {
				if (IdentityHelper.isLoggedIn()) {
					SharedPreferences userInfo = GJApplication.getInstance().getSharedPreferences("userinfo", 0);
					int wanted = userInfo.getInt("wanted", 0);
					int ershouche = userInfo.getInt("ershouche", 0);
					int serviceStore = userInfo.getInt("servicestore", 0);
					int count;
					if (wanted > 0) {
						count = 1;
					} else {
						count = 0;
					}
					if (ershouche > 0) {
						count++;
					}
					needSelect = (serviceStore > 0 ? count + 1 : count) >= 2;
				} else {
					needSelect = false;
				}
			} else {
				needSelect = true;
			}
			if (needSelect) {
				Intent intent = new Intent(this, SelectIdentityActivity.class);
				intent.putExtra("extra_from", fromType);
				startActivity(intent);
				result = false;
			} else {
				// Auto-set chain: wanted non-zero gives 1; else ershouche non-zero keeps 2; else
				// servicestore non-zero gives 3, otherwise 0.
				SharedPreferences userInfo = getSharedPreferences("userinfo", 0);
				if (userInfo.getInt("wanted", 0) != 0) {
					identity = 1;
				} else if (userInfo.getInt("ershouche", 0) == 0) {
					identity = userInfo.getInt("servicestore", 0) != 0 ? 3 : 0;
				}
				IdentityHelper.setIdentity(this, identity);
			}
		}
		return result;
	}

	/**
	 * 未选择城市时进入城市选择页面，否则进入主页面
	 */
	private void openHomePage() {
		// A current city id of -1 sends the user to city selection with the exit flag; any other
		// id opens the main page.
		if (CityManager.getCurrentCity(this).cityId == -1) {
			Intent intent = new Intent(this, CityActivity.class);
			intent.putExtra("extra_from_type_exit", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra_from", fromType);
			startActivity(intent);
		}
	}

	enum LoginIdentityMode {
		NEED_CHECK_IDENTITY, /* 需要身份认证 */
		UN_NEED_CHECK_IDENTITY; /* 不需要身份认证 */
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, to ask for confirmation; the screen finishes only on
		// confirm. Other keys return false and keep default handling.
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showConfirmDialog("确定要退出赶集叮咚吗？", new GJLifeActivity.DialogListener() {

				@Override
				public void onCancel() {
				}
				
				@Override
				public void onConfirm() {
					finish();
				}
			});
			returnValue = true;
			break;
		}
		return returnValue;
	}

	final class CursorTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (v != null) {
					// After a 200ms delay the form scrolls to its bottom.
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							loginScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 200);
				}
				// If the name error background is showing and the field is blank, the background
				// is swapped for a tip.
				if (v == loginNameEdit) {
					loginNameEdit.setCursorVisible(true);
					if (loginNameErrorBg.getVisibility() == View.VISIBLE
							&& loginNameEdit.getText().toString().trim()
									.length() == 0) {
						loginNameErrorBg.setVisibility(View.GONE);

						showTipPopup(loginNameEdit, "请填写用户名");
					}
				} else if (v == passwordEdit) {
					passwordEdit.setCursorVisible(true);
					// When the password error background is showing, validatePassword(true) shows
					// the matching tip; when still invalid, the background ends up hidden.
					if (passwordErrorBg.getVisibility() == View.VISIBLE) {
						if (!validatePassword(true)) {
							passwordErrorBg.setVisibility(View.GONE);
						}
					}
				}
			}
			// Returning false lets the EditText still handle the touch itself (focus, cursor
			// placement).
			return false;
		}
	}

	final class IdentityLoginCallback extends HttpCallback {
		LoginIdentityMode identityMode = LoginIdentityMode.UN_NEED_CHECK_IDENTITY;
		
		public IdentityLoginCallback(LoginIdentityMode mode) {
			identityMode = mode;
		}

		@Override
		public final void onHttpComplete(HttpJob httpJob) {
			super.onHttpComplete(httpJob);
		}

		@Override
		public final void onResult(HttpJob httpJob) {
			// Results arriving after the screen has started finishing are dropped.
			if (isFinishing()) {
				return;
			}
			// The tag is compared with the boxed current number, and a null tag passes. After two
			// quick logins numbered 0 and 1, a reply tagged 0 is ignored.
			if (httpJob.tag != null && !httpJob.tag.equals(requestSeq)) {
				return;
			}
			
			// 登录失败
			if (httpJob.errorCode != 0) {
				String exp = null;
				if (httpJob.response != null) {
					// The error body is read as text and parsed as a JSON array; only the first
					// object's Code and Message are used.
					String responseText = StreamUtil.readString((InputStream) httpJob.response);
					try {
						JSONArray jsonArray = new JSONArray(responseText);
						int code = jsonArray.getJSONObject(0).getInt("Code");
						exp = jsonArray.getJSONObject(0).getString("Message");
						// 需要输入验证码
						if (code == 6 || code == 8) {
							// Codes 6 and 8 switch on captcha mode, which this class never
							// switches off again.
							needRandomCode = true;
						}
						// Codes 0 and 8 tip under the password, 7 under the captcha, 100 opens the
						// unfrozen-account screen, 9 shows a dialog, and any other code shows the
						// message.
						if (code == 0 || code == 8) {
							showTipPopup(passwordEdit, exp);
						} else if (code == 7) {
							showTipPopup(randomCodeEdit, exp);
						} else if (code == 100) {
							Intent intent = new Intent(GJLifeLoginActivity.this, UnfrozenAccountActivity.class);
							startActivity(intent);
						} else if (code == 9) {
								if(!TextUtils.isEmpty(exp)){
									// optString yields an empty string when the key is missing, so
									// confirming then opens nothing.
									final String fangDownloadUrl = jsonArray.getJSONObject(0).optString("fangBDownUrl");
									showAlertDialog("提示", exp, new GJLifeActivity.DialogListener() {
										
										@Override
										public void onConfirm() {
											if (!TextUtils.isEmpty(fangDownloadUrl)) {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fangDownloadUrl));
												startActivity(intent);
											}
										}
										
										@Override
										public void onCancel() {
										}
									});
								} else {
									showMessage(exp);
								}
						}else {
							showMessage(exp);
						}
					} catch (JSONException e) {
						// 解析错误
						showMessage(getString(R.string.networkerror));
					}
				} else {
					// 网络故障
					showMessage(getString(R.string.networknoresponse));
				}
				// 需要验证码
				if (needRandomCode) {
					// In captcha mode every failure fetches a new captcha image, whatever the code
					// was.
					loadRandomCodeImage();
				}
				GJLifeLoginActivity.this.closeDialog(671);
				// exp stays null when no response body arrived or parsing failed before Message
				// was read.
				EventTracker.trackEvent("login_fail", "失败原因", exp);
			}
			// 登陆成功
			else {
				// On success the handler calls finishLogin with this callback's identity mode.
				LoginHelper.handleLoginResult(httpJob, randomCodeValue, false,
						new LoginHelper.LoginHandler() {
							@Override
							protected void onLoginSuccess() {
								finishLogin(identityMode);
							}
						});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; request codes 3 and 4 share one path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
			case 4:
				// The returned extras are "loginName" and "pssWord"; either being empty ends
				// handling without a request.
				loginName = data.getStringExtra("loginName");
				password = data.getStringExtra("pssWord");
				if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
					return;
				}
				// 不需要验证码
				showProgressDialog("登录中...", true);
				getApplicationContext();
				// Skips the local checks and the identity requirement of login(), never sends a
				// captcha, and uses the identity-checking callback.
				LoginHelper.login(loginName, password, null, ++requestSeq, identityCallback);
				break;
			default:
				break;
			}
		}
	}

	final void loadRandomCodeImage() {
		// The captcha area is shown before the image arrives, with the progress view visible until
		// the loader calls back.
		showRandomCodeArea();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 96×28 dp converted to pixels; at density 2.0 that is 192×56, and the bitmap is scaled to
		// exactly that size.
		final int deviceWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 96f, dm);
		final int deviceHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 28f, dm);
		randomCodeProgress.setVisibility(View.VISIBLE);
		RandomCodeLoader.getInstance().load(GJLifeLoginActivity.this,
				1,
				RandomCodeType.Login.value, deviceWidth,
				deviceHeight, new RandomCodeLoader.Callback() {
					@Override
					public void onLoaded(Bitmap bitmap) {
						randomCodeProgress.setVisibility(View.GONE);
						// A null bitmap leaves the previous image in place, while the progress
						// view is hidden in either case.
						if (bitmap != null) {
							randomCodeImage.setImageBitmap(Bitmap.createScaledBitmap(
									bitmap, deviceWidth, deviceHeight, true));
						}
					}
				});
	}


	@Override
	protected void onResume() {
		// Error backgrounds are cleared whenever the screen resumes, unless it is finishing.
		if (!isFinishing()) {
			if (loginNameErrorBg.getVisibility() == View.VISIBLE) {
				loginNameErrorBg.setVisibility(View.GONE);
			}
			if (passwordErrorBg.getVisibility() == View.VISIBLE) {
				passwordErrorBg.setVisibility(View.GONE);
			}
			if (randomCodeErrorBg.getVisibility() == View.VISIBLE) {
				randomCodeErrorBg.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		// The QQ login helper is released only if it was created.
		if (qqLogin != null) {
			qqLogin.release();
		}
		super.onDestroy();
	}

	private void showTipPopup(View anchor, String message) {
		// The popup is inflated once and reused for every later tip.
		if (toastPopup == null) {
			TextView popupView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.custom_toast_lv, null);
			toastPopup = new PopupWindow(popupView,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		TextView popupView = (TextView) toastPopup.getContentView();
		popupView.setText(message);
		toastPopup.setFocusable(false);
		// Outside touches are allowed with an empty BitmapDrawable background, and the popup never
		// takes focus from the edit fields.
		toastPopup.setOutsideTouchable(true);
		toastPopup.setBackgroundDrawable(new BitmapDrawable());

		float f = popupView.getPaint().measureText(message.toString());
		int w = (int) f;
		// 相对输入框水平居中
		int j = anchor.getWidth() / 2 - w / 2 - EventTracker.dipToPx(30f);
		toastPopup.showAsDropDown(anchor, j, -7);
		// Every call schedules a dismiss after 3 seconds; a tip shown within that time reuses the
		// same popup, so an earlier pending dismiss can close it early.
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toastPopup != null) {
					toastPopup.dismiss();
				}
			}
		}, 3000);
	}

}
