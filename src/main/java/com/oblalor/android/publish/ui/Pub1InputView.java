/*
 * Builds a labelled single-line text field for a publish form. A check string configures it as
 * "max length, input type, rule", split by mSplitStr. Losing focus runs checkData, which strips
 * whitespace, validates the text, stores it in tag and canBePost, and shows or hides the error
 * view. loadUserPostData and getInputValue then depend on that stored result, so validation must
 * come before export. Restoring saved data can instead prefill the person and phone fields from
 * stored broker info when posting is enabled.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.NameValue;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Validator;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pub1InputView extends PubBaseView implements IPubView {
    private EditText inputEditText;

    public void setCategoryId(int categoryId, int subCategoryId) {
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
    }

    /**
     * The layout is inflated before initView, because initView looks up every child view through
     * convertView.
     */
    public Pub1InputView(Context context, AttributeSet attrs, String key, String lable, String hint, String checkString,
            String splistStr, Boolean requiredCheck, int resLayout) {
        super(context, attrs, key, lable, hint, checkString, splistStr, requiredCheck, resLayout);
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(resLayout, null);
        initView();
        addView(convertView);
    }

    /**
     * This constructor does not set inflater or resLayout itself, so both must already be set by
     * super(context, attrs).
     */
    public Pub1InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        convertView = inflater.inflate(resLayout, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        TextView tvLabel = (TextView) convertView.findViewById(R.id.pub_lable);
        TextView tvLabel1 = (TextView) convertView.findViewById(R.id.pub_lable1);
        // When the layout has a second label, a label containing mDivision is split across both
        // labels, first part then second. Otherwise neither label is set in that branch.
        if (tvLabel1 != null) {
            if (lable.contains(mDivision)) {
                String[] lables = lable.split(mDivision);
                if (lables.length > 0) {
                    tvLabel.setText(lables[0]);
                    tvLabel1.setText(lables[1]);
                }
            }
        } else {
            tvLabel.setText(lable);
        }
        inputEditText = (EditText) convertView.findViewById(R.id.pub_input);
        inputEditText.setHint(hint);
        inputEditText.setOnFocusChangeListener(new inputOnfocusChangeListener());
        // The touch listener moves the cursor to the end of the text and returns false, so normal
        // touch handling and focus still proceed.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    String value=((EditText) v).getText().toString();
                    ((EditText) v).setSelection(value.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // -100 and -1 mean "not given"; the field keeps its layout defaults for any value that
        // stays unset.
        int maxlength = -100;
        int inputType = -1;
        // check string: max length, input type, regular expression
        String[] strCheckStatus = checkString.split(mSplitStr);
        // Parsing stops at the first missing or non-numeric part, and the exception is swallowed.
        // For example, a check string of just "20" sets maxlength to 20, and then the missing
        // index 1 throws, leaving inputType at -1 and the rule unset.
        try {
            if (strCheckStatus.length > 0) {
                maxlength = Integer.valueOf(strCheckStatus[0]);
                inputType = Integer.valueOf(strCheckStatus[1]);
                mCurrentCheckString = strCheckStatus[2];
            }

        } catch (Exception e) {
        }
        if (maxlength != -100) {
            InputFilter[] filters = { new InputFilter.LengthFilter(maxlength) };
            inputEditText.setFilters(filters);
        }
        // An input type of -1 or 1 leaves the EditText's own input type unchanged.
        if (inputType != -1 && inputType != 1) {
            inputEditText.setInputType(inputType);
        }
    }

    /**
     * The cached NameValue under "house_agent_authority" is used first. If it is absent, the
     * object stored in broker_post_info inside the app's broker_info directory is used, and
     * anything that is not a NameValue is ignored. The "person" field gets the title and stops
     * taking focus; the "phone" field gets the detail.
     */
    private void initPersonName() {
        if (PubBaseTemplateActivity.isPostingEnabled) {
            NameValue userInfo = (NameValue) DataCore.getFromCache("house_agent_authority", false);
            if (userInfo == null) {

                String dirStr = GJApplication.getInstance().getDir(
                        "broker_info", Context.MODE_APPEND).getAbsolutePath();
                String filePath = dirStr + File.separator + "broker_post_info";
                filePath = new File(filePath).getAbsolutePath();
                Object obj = AppUtils.readObjectFromFile(filePath);
                if ((obj == null) || !(obj instanceof NameValue)) {
                } else {
                    userInfo = (NameValue) obj;
                }
            }
            if (userInfo != null) {
                if (TextUtils.equals(key, "person")) {
                    inputEditText.setFocusable(false);
                    inputEditText.setText(userInfo.title);
                } else if (TextUtils.equals(key, "phone")) {
                    inputEditText.setText(userInfo.detail);
                }
            }
        }
    }

    public void setFocus() {
        String value = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            inputEditText.setSelection(value.length());// 让光标在最后呈现
        }

    }

    private class inputOnfocusChangeListener implements android.view.View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus validates the field and updates the error view; gaining focus shows the
            // tip instead.
            if (!hasFocus) {
                checkData();
            } else {
                showTipToast(v);
            }
        }
    }

    @Override
    public boolean checkData() {
        if (inputEditText != null) {
            // Except for the key "pin_che_tu_jing", tabs, carriage returns, newlines and spaces
            // are removed, and the cleaned text is written back into the field. For example, "138
            // 0000" becomes "1380000".
            String value = inputEditText.getText().toString();
            if (!TextUtils.equals(key, "pin_che_tu_jing")) {
                if (!TextUtils.isEmpty(value)) {
                    String dest = "";
                    Pattern p = Pattern.compile("\t|\r|\n| ");
                    Matcher m = p.matcher(value);
                    value = m.replaceAll("");
                    dest = value.replace(" ", "");
                } else {
                    value = "";
                }
            }
            tag = TextUtils.isEmpty(value) ? "" : value;
            inputEditText.setText(value);
            // An empty optional field always passes; any other value must pass checkInputString.
            if (!isRequired && TextUtils.isEmpty(value)) {
                canBePost = true;
            } else {
                canBePost = checkInputString(value);
                if (canBePost) {
                    if (isCompareTime) {
                        if (TextUtils.equals(key, "niandai")) {
                            // parseInt falls back to -1, so text that is not a number fails the
                            // "niandai" check, as does any number above year.
                            int yearData = ImageUrlBuilder.parseInt(tag, -1);
                            if (yearData != -1 && yearData <= year) {
                                canBePost = true;
                            } else {
                                canBePost = false;
                            }
                        }
                    }
                }
            }
        }
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    /**
     * Empty input fails only when the field is required. Non-empty input is matched against
     * Validator rules only when a rule string is set; with no rule, any non-empty text passes.
     */
    public boolean checkInputString(CharSequence inputString) {
        boolean canBePost = true;
        if (!TextUtils.isEmpty(inputString)) {
            if (!TextUtils.isEmpty(mCurrentCheckString)) {
                canBePost = Validator.matchesRules(mCurrentCheckString, inputString);
            }
        } else {
            if (isRequired) {
                canBePost = false;
            }
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> userData) {
        // Only a field whose last checkData passed is added, and the stored value is tag, the
        // cleaned text from that check.
        if (canBePost) {
            specialConvertValue(1);
            mPostKeyValue.put(key, tag);
            userData.put(key, mPostKeyValue);
        }
        return userData;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> userData) {
        // Saved drafts take the raw current text whether or not it has been validated.
        mSaveKeyValue.put(key, inputEditText.getText().toString());
        userData.put(key, mSaveKeyValue);
        return userData;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> recoveryData) {
        // With posting enabled, a person or phone field whose recovery data has fewer than three
        // entries is prefilled from broker info instead of being restored.
        if (PubBaseTemplateActivity.isPostingEnabled
                && (TextUtils.equals(key, "person") || TextUtils.equals(key, "phone"))
                && recoveryData.size() < 3) {
            initPersonName();
        } else {
            super.ininRecoveryData(recoveryData);
            if (!TextUtils.isEmpty(value)) {
                if (TextUtils.equals(key, "description")) {
                    // For the description, a trailing marker in either of two fixed forms is cut
                    // off; each form is 12 characters long, matching the substring length.
                    if (value.endsWith("(\u8be5\u4fe1\u606f\u7531\u7528\u6237\u53d1\u81ea\u624b\u673a)")
                            || value.endsWith("\uff08\u8be5\u4fe1\u606f\u7531\u7528\u6237\u53d1\u81ea\u624b\u673a\uff09")) {
                        value = value.substring(0, value.length() - 12);
                    }
                }
                inputEditText.setText(value);
            }
        }
    }

    public void setRequiredCheck(boolean required) {
        isRequired = required;
    }

    public String getInputValue() {
        // Returns the text only if the last check passed. Otherwise it runs checkData to update
        // the error view and returns "", even if that new check passes.
        if (canBePost) {
            return inputEditText.getText().toString();
        }
        checkData();
        return "";
    }

    /**
     * The hint is kept in the field even before the EditText exists, and applied to the EditText
     * if it does.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (inputEditText != null) {
            inputEditText.setHint(hint);
        }

    }

    /**
     * Replaces the rule taken from the check string, and checkInputString uses it from then on.
     */
    public void setRegularExpression(String re) {
        mCurrentCheckString = re;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
