/*
 * Buyer-promise field: three checkable rows (returned, vaccine completed, insecticide) plus a text
 * input for the return days. Row clicks flip each check and record it as 0 or 1 in keyVals. Focus
 * loss runs checkData, which cleans and validates the input into tag and canBePost. When
 * publishing, the states become a "days,vaccine,insecticide" string such as "7,1,0", which save
 * data reuses and recovery parses back into the rows.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Validator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PubBuyPromiseView extends PubBaseView implements IPubView {

    private static final String VACCINE = "vaccineCompleted";

    private static final String RETURNED = "returned";

    private static final String INSECTICE = "insecticided";

    private LinearLayout mReturnedLV, mVaccineCompletedLV, mInsecticidedLV;

    private EditText inputEditText;

    /**
     * Check state per row tag (1 checked, 0 not); a missing key counts as unchecked.
     */
    private HashMap<String, Integer> keyVals = new HashMap<String, Integer>();

    public PubBuyPromiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        convertView = inflater.inflate(R.layout.pub_buyers_promise, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        mReturnedLV = (LinearLayout)convertView.findViewById(R.id.returned);
        mVaccineCompletedLV = (LinearLayout)convertView.findViewById(R.id.vaccineCompleted);
        mInsecticidedLV = (LinearLayout)convertView.findViewById(R.id.insecticided);
        // Each row's click is handled through its tag string, which must equal one of the three
        // constants above.
        mVaccineCompletedLV.setOnClickListener(new MyOnclickListener());
        mReturnedLV.setOnClickListener(new MyOnclickListener());
        mInsecticidedLV.setOnClickListener(new MyOnclickListener());

        TextView pubLable = (TextView)convertView.findViewById(R.id.pub_lable);
        pubLable.setText(lable);
        inputEditText = (EditText)convertView.findViewById(R.id.pub_input);
        inputEditText.setHint(hint);
        inputEditText.setOnFocusChangeListener(new inputOnfocusChangeListener());

        // -100 and -1 mean "not given". Parsing stops at the first failure and keeps what came
        // before: "10#@#@#2" sets the length and input type but leaves the rule null.
        int maxLenght = -100, inputType = -1;
        String[] attrInfo = checkString.split(mSplitStr);
        try {
            if (attrInfo.length > 0) {
                maxLenght = Integer.valueOf(attrInfo[0]);
                inputType = Integer.valueOf(attrInfo[1]);
                mCurrentCheckString = attrInfo[2];
            }
        } catch (Exception e) {

        }

        if (maxLenght != -100) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLenght);
            inputEditText.setFilters(FilterArray);
        }
        if (inputType != -1) {
            // Input type 1 is not applied, so the layout's own input type is kept.
            if (inputType != 1) {
                inputEditText.setInputType(inputType);
            }
        }
    }

    @Override
    public boolean checkData() {

        if (inputEditText != null) {
            String value = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                // Removes tabs, carriage returns, line feeds and spaces, so "1 5" becomes "15".
                Pattern p = Pattern.compile("\t|\r|\n| ");
                Matcher m = p.matcher(value);
                value = m.replaceAll("");
                value.replace(" ", "");
            }
            String eValue = value;
            tag = TextUtils.isEmpty(eValue) ? null : eValue;
            // Writes the cleaned text back into the field so the user sees what will be posted.
            inputEditText.setText(eValue);
            canBePost = checkInputString(eValue);
        }
        // If there is no input field, canBePost keeps its previous value and only the error view
        // is updated.
        if (canBePost == true) {
            this.mErrorView.setVisibility(GONE);
        } else {
            this.mErrorView.setVisibility(VISIBLE);
        }
        return canBePost;

    }

    /**
     * Non-empty text must match mCurrentCheckString when one is set. Empty text passes only when
     * the field is not required and the returned row is unchecked. With returned checked, empty
     * text fails, since a day count is then needed.
     */
    public boolean checkInputString(CharSequence sourceString) {
        boolean result = true;
        if (!TextUtils.isEmpty(sourceString)) {
            if (!TextUtils.isEmpty(mCurrentCheckString)) {
                result = Validator.matchesRules(mCurrentCheckString, sourceString);
            }
        } else {
            // 为空时，如果允许为空则是正确，不允许则返回错误
            result = false;
            if (!isRequired) {
                if (!keyVals.containsKey(RETURNED)
                        || (keyVals.containsKey(RETURNED) && keyVals.get(RETURNED) == 0)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> postData) {
        // Builds the promise string from the three states: returned checked with tag "7", vaccine
        // checked and insecticide unchecked gives "7,1,0"; nothing checked gives "0,0,0".
        if (canBePost == true) {
            mPromiseValue = "";
            if (keyVals.containsKey(RETURNED)) {
                if (keyVals.get(RETURNED) == 1) {
                    mPromiseValue += tag;
                } else {
                    mPromiseValue += "0";
                }
            } else {
                mPromiseValue += "0";
            }
            if (keyVals.containsKey(VACCINE)) {
                if (keyVals.get(VACCINE) == 1) {
                    mPromiseValue += ",1";
                } else {
                    mPromiseValue += ",0";
                }
            } else {
                mPromiseValue += (",0");
            }
            if (keyVals.containsKey(INSECTICE)) {
                if (keyVals.get(INSECTICE) == 1) {
                    mPromiseValue += ",1";
                } else {
                    mPromiseValue += ",0";
                }
            } else {
                mPromiseValue += (",0");
            }
            // The result goes into the shared mPostKeyValue, which the caller's map then points to
            // under this key.
            mPostKeyValue.put(key, mPromiseValue);
            postData.put(key, mPostKeyValue);

        }
        return postData;
    }

    /**
     * Last string built by loadUserPostData; save data reuses it, so it stays "" until a publish
     * pass has run with canBePost true.
     */
    String mPromiseValue = "";

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> postData) {
        mSaveKeyValue.put(key, mPromiseValue);
        postData.put(key, mSaveKeyValue);
        return postData;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> postData) {
        // Uses the "v"-first restore, so the value should hold the comma string.
        super.ininRecoveryDataByV(postData);
        /**
         * value = “pubGroup_returned,pubGroup_vaccineCompleted,pubGroup_insecticided”
         * 当pubGroup_returned ！=0时，代表时返回X天
         */
        if (!TextUtils.isEmpty(value)) {
            String[] tempArray = value.split(",");
            // Only a string with exactly three parts is restored; anything else leaves the rows
            // untouched.
            if (tempArray != null && tempArray.length == 3) {
                // A nonzero first part is the day count: it fills the input, checks the returned
                // row and enables typing. Zero or unparsable leaves returned as it was.
                if (ImageUrlBuilder.parseInt(tempArray[0], 0) != 0) {
                    inputEditText.setText(tempArray[0]);
                    keyVals.put(RETURNED, 1);
                    mReturnedLV.findViewById(R.id.checkbox).setSelected(true);
                    inputEditText.setEnabled(true);
                }
                if (ImageUrlBuilder.parseInt(tempArray[1], 0) == 1) {
                    mVaccineCompletedLV.findViewById(R.id.checkbox).setSelected(true);
                }
                if (ImageUrlBuilder.parseInt(tempArray[2], 0) == 1) {
                    mInsecticidedLV.findViewById(R.id.checkbox).setSelected(true);
                }
                // The vaccine and insecticide states are stored even when 0, while returned is
                // stored only when nonzero.
                keyVals.put(VACCINE, ImageUrlBuilder.parseInt(tempArray[1], 0));
                keyVals.put(INSECTICE, ImageUrlBuilder.parseInt(tempArray[2], 0));

            }
        }
    }

    private class MyOnclickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            ImageView checkboxCkb = (ImageView)v.findViewById(R.id.checkbox);
            String tagString = (String)v.getTag();

            if (TextUtils.equals(tagString, RETURNED)) {
                // Unchecking returned locks the day input; checking it unlocks it, focuses it and
                // opens the soft keyboard.
                if (checkboxCkb.isSelected()) {
                    inputEditText.setEnabled(false);
                } else {
                    inputEditText.setEnabled(true);
                    inputEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)inputEditText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Records the new state before the visual flip: a selected row becomes 0 and an
            // unselected row becomes 1.
            keyVals.put(tagString, checkboxCkb.isSelected() ? 0 : 1);
            checkboxCkb.setSelected(!checkboxCkb.isSelected());

        }

    }

    private class inputOnfocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving the input validates it at once; entering it swaps any shown error for the
            // tip popup.
            if (!hasFocus) {
                checkData();
            } else {
                showTipToast(v);
            }
        }
    }

}
