/*
 * Screen that shows account-unlock instructions as styled HTML text and passes button clicks to
 * UnfrozenAccountSmsClickListener, built with this activity.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.oblalor.android.R;

public class UnfrozenAccountActivity extends GJLifeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the inherited finishedRelaunch flag is set, setup stops here and no layout or
		// listener is attached.
		if (finishedRelaunch) {
			return;
		}
		setContentView(R.layout.activity_unfrozen_account);

		TextView styledText = (TextView) findViewById(R.id.styledText);
		// Html.fromHtml turns the br tags into line breaks and the font tags into orange text
		// spans.
		styledText.setText(Html
				.fromHtml("如何接触锁定:<br />" + "　用绑定帐号的手机发送短信内容<font color=\"#ff7e00\">“JS”</font>至：<br />"
						+ "<font color=\"#ff7e00\">1069 5550 0123</font>即可接触锁定；"
						+ "<br />　发送短信后请稍后重新登录。"));

		findViewById(R.id.frozenBtn).setOnClickListener(new UnfrozenAccountSmsClickListener(this));

	}

}
