/*
 * Shows the balance-usage explanation screen: it sets the title, bolds the detail text, and puts a
 * fixed phone number on a tappable view whose listener leads to the call flow. callPhone swaps the
 * transfer marker for a pause string, checks plain numbers with isValidPhone, and dials through an
 * ACTION_CALL intent. It shows a toast when the number fails the check or no app can place the
 * call.
 */
package com.oblalor.android.control;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.widget.TextView;

import com.oblalor.android.R;

import java.util.regex.Pattern;

/**
 * 支付说明
 * 
 */
public class PayExplainActivity extends GJLifeActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_explain);
		// 设置标题
		TextView titleText = (TextView) findViewById(R.id.center_text);
		titleText.setText("余额使用说明");
		
		TextView detailView = (TextView) findViewById(R.id.pay_explain_textview);
		TextPaint paint = detailView.getPaint();
		// Fake bold is drawn by the paint itself, so the whole text view turns bold without a bold
		// typeface.
		paint.setFakeBoldText(true);//设置字体加粗
		
		TextView btn = (TextView) findViewById(R.id.pay_explain_call_bg);
		CharSequence message = Html.fromHtml("<i>010-55501234</i>");
		btn.setText(message);
		btn.setOnClickListener(new PayExplainRefreshClickListener(this));
	}

	// 弹出拨打电话的确认框
	void showCallDialog() {
		showTwoButtonDialog(getString(R.string.postContent_is_call), "010-55501234",
				new PayExplainCallDialogListener(this), null);
	}

	// 手机、固话（可带区号、分机）或400/800电话
	public static boolean isValidPhone(String phone) {
		// The pattern has three alternatives. The first is an 11-digit mobile number starting with
		// 1 and then 3, 4, 5 or 8. The second is a 7 or 8 digit landline starting 2-9, with an
		// optional 0-led area prefix and an optional extension. The third is 400 or 800 followed
		// by 7 to 10 digits, where the lookahead rejects four or more hyphen-separated digit
		// groups.
		return Pattern.compile("(^1[3458]\\d{9}$|^(0\\d{2,4}-?)?[2-9]\\d{6,7}(-\\d{2,5})?$|^(?!\\d+(-\\d+){3,})[48]00(-?\\d){7,10}$)")
				.matcher(phone).matches();
	}

	// 校验号码后拨打电话
	void callPhone(String phone) {
		String transfer = getString(R.string.zhuan);
		boolean hasTransfer = phone.contains(transfer);
		// Numbers with the transfer marker skip validation below, because the inserted pause
		// string would never match the pattern.
		if (hasTransfer) {
			phone = phone.replace(transfer, getString(R.string.twosecondspause));
		}
		try {
			if (!hasTransfer
					&& !isValidPhone(phone)) {
				showToast(getString(R.string.phone_not_fix));
			} else {
				Uri uri = Uri.parse("tel:" + phone);
				// ACTION_CALL places the call directly instead of opening the dialer; the request
				// code is 0.
				startActivityForResult(new Intent("android.intent.action.CALL", uri), 0);
			}
		} catch (ActivityNotFoundException e) {
			showToast("抱歉，您的设备不支持拨打电话");
		} catch (Exception e) {
		}
	}
}
