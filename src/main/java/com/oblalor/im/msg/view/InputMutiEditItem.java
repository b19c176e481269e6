package com.oblalor.im.msg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMutiEditItem extends InputBaseItem {

	/**
	 * The field initializers run after super returns, so the base class must set inflater in its
	 * own constructor.
	 */
	private View rootView = inflater.inflate(
			R.layout.item_input_muti_edit, null);
	private TextView titleView = (TextView) rootView
			.findViewById(R.id.input_title_tv);
	private EditText contentEdit = (EditText) rootView
			.findViewById(R.id.input_content_et);
	View errorView = rootView.findViewById(R.id.pub_error);
	PopupWindow popupWindow;

	public InputMutiEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentEdit.setOnFocusChangeListener(new FocusLossListener());
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(key)) {
			contentEdit.setHint(key);
		}
		// maxLength sets how many lines the box shows, with 0 meaning unset. Characters are capped
		// only by the first placeholder segment.
		if (maxLength != 0) {
			contentEdit.setLines(maxLength);
		}
		if (!TextUtils.isEmpty(placeholder)) {
			int length = -1;
			// The three segments are the limit, an unused number and the rule. "50#@#@#1#@#@#R"
			// gives a limit of 50 and hintText "R". A lone "50" still applies the limit of 50,
			// because arr[1] throws only after length is set, and the catch swallows that throw.
			String[] arr = placeholder.split("#@#@#");
			try {
				if (arr.length > 0) {
					length = Integer.valueOf(arr[0]);
					// 第二段只解析，不使用
					@SuppressWarnings("unused")
					int divide = Integer.valueOf(arr[1]);
					hintText = arr[2];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// length stays -1 when the first segment is not a number, and then no filter is
			// installed.
			if (length != -1) {
				contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						length) });
			}
		}

		// hook输入框的touch事件
		contentEdit.setOnTouchListener(new MutiEditItemTouchListener(this));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		addView(rootView, params);
	}

	@Override
	public boolean validate() {
		// Starting false means a null contentEdit counts as a failure and shows the error.
		boolean result = false;
		if (contentEdit != null) {
			String content = contentEdit.getText().toString();
			String stripped = "";
			if (!TextUtils.isEmpty(content)) {
				// 去除所有的空格、换行、tab等不可见字符
				String pttn = "\t|\r|\n| ";
				Pattern p = Pattern.compile(pttn);
				Matcher m = p.matcher(content);
				stripped = m.replaceAll("");
				stripped = stripped.replace(" ", "");

				// Only with showDivider is the visible text rewritten trimmed, with the cursor put
				// back at the end.
				if (showDivider) {
					String text = content.trim();
					contentEdit.setText(text);
					if (!TextUtils.isEmpty(text)) {
						Editable edt = contentEdit.getText();
						Selection.setSelection(edt, text.length());
					}
				}
			}
			if (TextUtils.isEmpty(stripped)) {
				stripped = "";
			}

			// Required fields need non-whitespace text and, when hintText is set, a rule match.
			// Required input "\t\n" strips to "" and fails.
			if (!required) {
				result = true;
			} else {
				if (!TextUtils.isEmpty(stripped)) {
					if (!TextUtils.isEmpty(hintText)) {
						result = Validator.matchesRules(hintText, stripped);
					} else {
						result = true;
					}
				}
			}

		}

		if (result) {
			errorView.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.VISIBLE);
		}

		return result;
	}

	public String getText() {
		return contentEdit.getText().toString();
	}

	/**
	 * Null or empty text is ignored, so this never clears the box.
	 */
	public void setText(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			contentEdit.setText(text);
		}
	}

	private final class FocusLossListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (!hasFocus) {
				validate();
			}
		}
	}

	/**
	 * Acts only while errorView is showing. It hides the marker and, when defaultValue has text,
	 * shows that text in a single reused popup below the anchor. The popup is dismissed three
	 * seconds later.
	 */
	@Override
	protected void showErrorPopup(View anchor) {
		// 错误提示可见时将其隐藏，并弹出提示文字
		if(errorView.isShown()){
			
			errorView.setVisibility(View.GONE);
			
			if(!TextUtils.isEmpty(defaultValue)){
				if (popupWindow  == null) {

					TextView contentView = (TextView) inflater.inflate(R.layout.custom_toast_lv, null);
					popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
					    LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				final TextView contentView = (TextView) popupWindow.getContentView();
				contentView.setText(defaultValue);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				
				getContext().getSystemService(Context.WINDOW_SERVICE);
				float textWidth =contentView.getPaint().measureText(defaultValue);
				// Centres the text on the anchor and then moves it 30dp left. A 300px anchor with
				// 100px of text gives 150 - 50 - dipToPx(30).
				int xOffset = anchor.getWidth()/2 - (int)textWidth/2 - AppUtils.dipToPx(30);
				
				// 显示
				popupWindow.showAsDropDown(anchor, xOffset, -7);
				
				anchor.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				}, 3000);
			}
		}
	}
}
