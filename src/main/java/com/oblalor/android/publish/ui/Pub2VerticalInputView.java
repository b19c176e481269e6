/*
 * Builds a publish-form row with one label and two text fields that share one hint, length limit,
 * input type and validation rule, while each field has its own error view. Leaving either field
 * runs checkData(), which cleans and validates both fields in order and keeps a failure of the
 * first field in canBePost. Entering a field whose error view is showing hides it, and if that
 * field held text at the last check, a tip popup appears below it for three seconds.
 * getInputValues joins both texts when the last check passed.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一行文本文字后n行 用户输入文字的发布控件
 * 
 */
public class Pub2VerticalInputView extends PubBaseView {
    /**
     * tag
     */
    private String tag1;

    /**
     * tag
     */
    private String tag2;

    /**
     * 需要用户输入内容的View
     */
    private EditText inputEditText1;

    /**
     * 需要用户输入内容的View
     */
    private EditText inputEditText2;

    /**
     * 出错提示的控件
     */
    private View mErrorView1;

    /**
     * 出错提示的控件
     */
    private View mErrorView2;

    /**
     * onfocus监听
     */
    private InputOnfocusChangeListener mOnfocusChangeListener;

    public void setCategoryId(int categoryId, int subCategoryId){
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
    }

    @SuppressWarnings("unused")
    public Pub2VerticalInputView(Context context, AttributeSet attrs, String lable, String hint, String string,
            String string2, String string3, Boolean required, int res) {
        // The base constructor receives the label, hint and check strings before initView reads
        // them. The layout comes from res instead of the default layout.
        super(context, attrs, lable, hint, string, string2, string3, required, res);

        inflater = LayoutInflater.from(context);

        convertView = inflater.inflate(res, null);
        initView();

        this.addView(convertView);
    }

    public Pub2VerticalInputView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        convertView = inflater.inflate(R.layout.pub_1lable2inputview, null);

        initView();
        this.addView(convertView);
    }

    public void initView() {
        mOnfocusChangeListener = new InputOnfocusChangeListener();

        mErrorView1 = convertView.findViewById(R.id.pub_error1);
        mErrorView2 = convertView.findViewById(R.id.pub_error2);

        final TextView textView = (TextView) convertView.findViewById(R.id.pub_lable);
        textView.setText(lable);

        inputEditText1 = (EditText) convertView.findViewById(R.id.pub_input1);
        inputEditText1.setHint(hint);
        // The error view is stored as the field's plain tag, and the focus listener reads it back
        // with getTag() to hide it.
        inputEditText1.setTag(mErrorView1);
        inputEditText1.setOnFocusChangeListener(mOnfocusChangeListener);

        inputEditText2 = (EditText) convertView.findViewById(R.id.pub_input2);
        inputEditText2.setHint(hint);
        inputEditText2.setTag(mErrorView2);
        inputEditText2.setOnFocusChangeListener(mOnfocusChangeListener);

        // Sentinels: -100 means no length limit and -1 means no input type. checkString is a
        // single entry of length, input type and rule joined by mSplitStr. A missing or
        // non-numeric part ends parsing silently and keeps the earlier parts, so a lone "20" still
        // sets a 20-character limit.
        int maxNumber = -100;
        int inputType = -1;

        final String[] checkStringDetail = checkString.split(mSplitStr);

        try {
            if (checkStringDetail.length > 0) {
                maxNumber = Integer.valueOf(checkStringDetail[0]);
                inputType = Integer.valueOf(checkStringDetail[1]);
                mCurrentCheckString = checkStringDetail[2];
            }
        } catch (final Exception e) {
        }

        // One filter array serves both fields, so both get the same limit.
        if (maxNumber != -100) {
            final InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxNumber) };

            inputEditText1.setFilters(filters);
            inputEditText2.setFilters(filters);
        }
        // Type 1 is skipped like the -1 sentinel, which leaves the layout's input types in place.
        if (inputType != -1 && inputType != 1) {
            inputEditText1.setInputType(inputType);
            inputEditText2.setInputType(inputType);
        }
    }

    /**
     * onfocus监听
     * 
     * 
     */
    class InputOnfocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // Leaving either field revalidates both, so an error can appear on the field that was
            // not just left.
            if (!hasFocus) {
                checkData();
           } else {
                // The tip appears only when this field's error view was showing and tag1 held text
                // from the last check. A posted task closes the popup after 3000 ms if it is still
                // open.
                if (v.equals(inputEditText1)) {
                    final View errorView = (View) v.getTag();
                    if (errorView.isShown()) {
                        errorView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(tag1)) {
                            showWindow(v);
                            v.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Both fields share popupWindow, so this task can close a
                                    // popup opened later for the other field.
                                    if (popupWindow.isShowing()) {
                                        try {
                                            popupWindow.dismiss();
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 3000);
                        }
                    }
                } else if (v.equals(inputEditText2)) {
                    final View errorView = (View) v.getTag();
                    if (errorView.isShown()) {
                        errorView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(tag2)) {
                            showWindow(v);
                            v.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (popupWindow.isShowing()) {
                                        try {
                                            popupWindow.dismiss();
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Created on first use and reused for both fields.
     */
    PopupWindow popupWindow;

    private void showWindow(View v) {
        if (popupWindow == null) {
            final View view = inflater.inflate(R.layout.custom_toast_lv, null);
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // The root of custom_toast_lv must be a TextView for this cast to succeed.
        final TextView textView = (TextView) popupWindow.getContentView();
        textView.setText(tip);

        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        getContext().getSystemService(Context.WINDOW_SERVICE);

        final float nameTextWidth = textView.getPaint().measureText(tip.toString());

        // Centres the tip under the field, then shifts it left by 30 dp. For example, a 600 px
        // field and 200 px of text give 300 − 100 = 200 px, minus AppUtils.dipToPx(30).
        final int x = v.getWidth() / 2 - (int) nameTextWidth / 2 - AppUtils.dipToPx(30.0F);

        // The negative y offset raises the popup 7 px so that it overlaps the field's bottom edge.
        popupWindow.showAsDropDown(v, x, -7);

    }

    /**
     * For each field, removes tabs, line breaks and spaces ("1 2\n" becomes "12") and writes the
     * result back. It then stores the result in tag1 or tag2, or null when empty, and shows or
     * hides that field's error view. An empty optional field passes.
     */
    public boolean checkData() {
        if (inputEditText1 != null) {
            final String inputString = inputEditText1.getText().toString();
            final Pattern pattern = Pattern.compile("\t|\r|\n| ");
            final Matcher matcher = pattern.matcher(inputString);
            String inputStringFilter = matcher.replaceAll("");
            inputStringFilter = inputStringFilter.replace(" ", "");
            tag1 = inputStringFilter;
            if (TextUtils.isEmpty(tag1)) {
                tag1 = null;
            }
            inputEditText1.setText(inputStringFilter);
            if (isRequired || !TextUtils.isEmpty(inputStringFilter)) {
                if (checkInputString(inputStringFilter)) {
                    mErrorView1.setVisibility(View.GONE);
                    canBePost = true;
                } else {
                    mErrorView1.setVisibility(View.VISIBLE);
                    canBePost = false;
                }
            } else {
                canBePost = true;
                mErrorView1.setVisibility(View.GONE);
            }
        }

        // the second input must not override a failed check of the first one
        final boolean firstValid = inputEditText1 == null || canBePost;
        if (inputEditText2 != null) {
            final String inputString = inputEditText2.getText().toString();
            final Pattern pattern = Pattern.compile("\t|\r|\n| ");
            final Matcher matcher = pattern.matcher(inputString);
            String inputStringFilter = matcher.replaceAll("");
            inputStringFilter = inputStringFilter.replace(" ", "");
            tag2 = inputStringFilter;
            if (TextUtils.isEmpty(tag2)) {
                tag2 = null;
            }
            inputEditText2.setText(inputStringFilter);
            if (isRequired || !TextUtils.isEmpty(inputStringFilter)) {
                if (checkInputString(inputStringFilter)) {
                    mErrorView2.setVisibility(View.GONE);
                    // With the first field failing and the second passing, canBePost stays false
                    // through firstValid.
                    canBePost = firstValid;
                } else {
                    mErrorView2.setVisibility(View.VISIBLE);
                    canBePost = false;
                }
            } else {
                canBePost = firstValid;
                mErrorView2.setVisibility(View.GONE);
            }
        }
        return canBePost;
    }

    public boolean checkInputString(CharSequence str) {
        // Both fields are checked against the one rule in mCurrentCheckString. Empty text fails
        // only when isRequired, and non-empty text with no rule passes.
        boolean value = true;

        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(mCurrentCheckString)) {
                value = Validator.matchesRules(mCurrentCheckString, str);
            }
        } else {
            if (isRequired) {
                value = false;
            }
        }
        return value;
    }

    /**
     * @func 返回输入框内的数据
     * @return String
     */
    public String getInputValues() {
        String tag = null;
        // Relies on the last check without rerunning it, so "3" and "5" give "3,5". After a
        // failure, checkData() refreshes the error views, and null is returned even if the fields
        // now pass.
        if (canBePost) {
            tag = inputEditText1.getText().toString() + "," + inputEditText2.getText().toString();
        } else {
            checkData();
            tag = null;
        }
        return tag;
    }

}
