/*
 * Runs the recharge screen. It greets the user by the third-party login name, falling back to the
 * regular login name, and shows the balance when it is not negative. The amount field and error
 * text go to PayAmountSubmitListener. The static instance lets applyCloseAnimation finish the live
 * screen from outside, and the static helpers take the activity as an argument.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.regex.Pattern;

/**
 * 充值界面
 * 
 */
public class PayActivity extends GJLifeActivity {

	private static PayActivity instance;

	private Handler handler = new PayResultHandler(this);

	/**
	 * Sets progressLayout to GONE on every call, whatever hide holds; progressLayout is only
	 * assigned in onCreate.
	 */
	static void hideProgress(PayActivity activity, boolean hide) {
		activity.progressLayout.setVisibility(View.GONE);
	}

	// Accepts amounts with at most two decimal places
	static boolean isValidAmount(PayActivity activity, String amount) {
		// For example, "12.50" and "0.05" pass, while "012", "0", "0.00" and "12.345" fail.
		return Pattern.compile("(([1-9]\\d*(\\.\\d{1,2})?|0\\.[1-9]\\d?|0\\.0[1-9]|0.0)$)")
				.matcher(amount).matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.finishedRelaunch) {
			return;
		}
		instance = this;
		this.setContentView(R.layout.activity_pay);

		TextView tv = (TextView) this.findViewById(R.id.center_text);
		tv.setText("充值");

		LinearLayout backButton = (LinearLayout) this.findViewById(R.id.pay_explain_to_bg);
		backButton.setOnClickListener(new PayExplainClickListener(this));

		TextView userNameTV = (TextView) this.findViewById(R.id.user_name_textview);
		String userName = LoginHelper.getThirdLoginName(this);
		if (!TextUtils.isEmpty(userName)) {
			userNameTV.setText(userName + "，您好！");
		} else {
			userName = LoginHelper.getLoginName(this);
			userNameTV.setText(userName + "，您好！");
		}

		float balance = LoginHelper.getBalance(this);
		// A negative balance leaves the balance view with its layout text.
		if (balance >= 0) {
			TextView userBalanceTV = (TextView) this.findViewById(R.id.user_balance_textview);
			userBalanceTV.setText(balance + "");
		}

		final EditText payEditText = (EditText) this.findViewById(R.id.pay_editText);
		progressLayout = (LinearLayout) this.findViewById(R.id.pay_progress);
		final TextView erroTV = (TextView) this.findViewById(R.id.erro_textview);
		LinearLayout nextButton = (LinearLayout) this.findViewById(R.id.pay_button);
		nextButton.setOnClickListener(new PayAmountSubmitListener(this, payEditText, erroTV));
	}

	LinearLayout progressLayout;

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * Finishes the live screen, if any, and clears the reference; it does nothing when no screen
	 * is open.
	 */
	public static void applyCloseAnimation() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}
}
