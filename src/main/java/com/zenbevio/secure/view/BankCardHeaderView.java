/*
 * Builds a 60dp list header row in code with three text views: the bank name 22dp from the left,
 * the card tail placed right of it, and a red status pinned to the right edge. Each view gets an
 * id so callers can look it up and replace its fixed initial text.
 */
package com.zenbevio.secure.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.ResUtils;

public class BankCardHeaderView extends RelativeLayout {

	@SuppressWarnings("deprecation")
	public BankCardHeaderView(Context context) {
		super(context);
		// AbsListView.LayoutParams lets the view serve as a list item or header; the FILL_PARENT
		// constant is deprecated, which is why the warning is suppressed.
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				ResUtils.dip2px(context, 60.0F)));
		setBackgroundColor(Color.parseColor("#eff1f3"));
		setGravity(Gravity.CENTER_VERTICAL);
		TextView bankCardTypeView = new TextView(context);
		// -2 is WRAP_CONTENT for both width and height.
		LayoutParams params = new LayoutParams(-2, -2);
		params.setMargins(ResUtils.dip2px(context, 22.0F), 0, 0, 0);
		bankCardTypeView.setLayoutParams(params);
		// Five of the six entries share one gray and only the last differs; which view state gets
		// which entry is decided by ResUtils.createColorStateList.
		bankCardTypeView.setTextColor(ResUtils.createColorStateList(
				Color.parseColor("#999999"),
				Color.parseColor("#999999"),
				Color.parseColor("#999999"),
				Color.parseColor("#999999"),
				Color.parseColor("#999999"),
				Color.parseColor("#333333")));
		bankCardTypeView.setTextSize(18.0F);
		bankCardTypeView.setText("人民银行");
		// The id is set here because the card-tail view's RIGHT_OF rule below points to it, and
		// RelativeLayout resolves that rule through sibling ids.
		bankCardTypeView.setId(Ids.BANK_NAME_TEXT);
		addView(bankCardTypeView);

		TextView bankCardNumView = new TextView(context);
		LayoutParams params1 = new LayoutParams(-2,
				-2);
		params1.setMargins(ResUtils.dip2px(context, 10.0F), 0, 0, 0);
		params1.addRule(RelativeLayout.RIGHT_OF, Ids.BANK_NAME_TEXT);
		bankCardNumView.setLayoutParams(params1);
		bankCardNumView.setTextColor(Color.parseColor("#999999"));
		bankCardNumView.setTextSize(16.0F);
		bankCardNumView.setText("尾号1234");
		bankCardNumView.setId(Ids.CARD_TAIL_TEXT);
		addView(bankCardNumView);

		TextView bankCardStatusView = new TextView(context);
		LayoutParams params2 = new LayoutParams(-2, -2);
		// Pinned to the parent's right edge with an 8dp right margin, separate from the two
		// left-side texts.
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.setMargins(0, 0, ResUtils.dip2px(context, 8.0F), 0);
		bankCardStatusView.setLayoutParams(params2);
		bankCardStatusView.setTextColor(Color.parseColor("#ff0000"));
		bankCardStatusView.setTextSize(16.0F);
		bankCardStatusView.setId(Ids.CARD_STATUS_TEXT);
		bankCardStatusView.setText("维护中");
		addView(bankCardStatusView);
	}
}
