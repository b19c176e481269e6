/*
 * Builds a publish-form row with up to four labels and two text fields, configured from the base
 * class's label, hint, key, tip and check strings, each split on mDivision into one part per
 * field. Focus changes drive validation: leaving a field runs checkData(View), and entering it
 * shows that field's tip. Validated values go into the shared mPostKeyValue map, which
 * mUserPostDataVector stores under each field's key. loadUserPostData copies that data when the
 * last check passed. Saving and restoring use the per-field keys that initView stored as view
 * tags, so initView must run first.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.Validator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 两个输入框
 */
public class Pub2InputView extends PubBaseView implements IPubView {

    /**
     * First field. Its key, tip and rule live in view tags under R.id.pub_key, pub_tip and
     * pub_checkString. Its number is the one that must not exceed the other in the key_ceng_total
     * comparison.
     */
    private EditText inputEditText;

    private EditText inputEditText1;

    public Pub2InputView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;

        convertView = inflater.inflate(R.layout.pub_4lable2inputview, null);
        initView();
        this.addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);

        final TextView textView = (TextView) convertView.findViewById(R.id.pub_lable);
        final TextView textView1 = (TextView) convertView.findViewById(R.id.pub_lable1);
        final TextView textView2 = (TextView) convertView.findViewById(R.id.pub_lable2);
        final TextView textView3 = (TextView) convertView.findViewById(R.id.pub_lable3);
        // Labels are set only when lable holds the separator, so a label without it leaves all
        // four TextViews as the layout defines them. Parts after the fourth are ignored.
        if (lable.contains(mDivision)) {
            final String[] lables = lable.split(mDivision);
            if (lables.length > 0) {
                textView.setText(lables[0]);
                if (lables.length > 1) textView1.setText(lables[1]);
                if (lables.length > 2) textView2.setText(lables[2]);
                if (lables.length > 3) textView3.setText(lables[3]);
            }
        }

        inputEditText = (EditText) convertView.findViewById(R.id.pub_input);
        inputEditText1 = (EditText) convertView.findViewById(R.id.pub_input1);
        inputEditText.setOnFocusChangeListener(new inputOnfocusChangeListener());
        inputEditText1.setOnFocusChangeListener(new inputOnfocusChangeListener());

        mCurrentCheckString = null;
        // Per-field setup runs only when all four strings contain the separator. Otherwise neither
        // field gets a hint, key, tip or rule tag, and checkInputString applies only the required
        // check.
        if (checkString.contains(mDivision) && hint.contains(mDivision) && key.contains(mDivision) && tip.contains(mDivision)) {
            checkStrings = checkString.split(mDivision);
            hints = hint.split(mDivision);
            keys = key.split(mDivision);
            final String[] tips = tip.split(mDivision);
            // Sentinels: -100 means no length limit was parsed and -1 means no input type. Both
            // are set once, outside the loop, so if the second entry fails to parse, the first
            // entry's values stay and are applied to the second field.
            int maxNumber = -100;
            int inputType = -1;

            for (int i = 0; i < checkStrings.length; i++) {
                // Each entry is length, input type and rule joined by mSplitStr. A missing or
                // non-numeric part throws, and the exception is swallowed after the earlier parts
                // were assigned, so an entry of just "20" still sets a 20-character limit.
                final String[] checkStringDetail = checkStrings[i].split(mSplitStr);
                try {
                    if (checkStringDetail.length > 0) {
                        maxNumber = Integer.valueOf(checkStringDetail[0]);
                        inputType = Integer.valueOf(checkStringDetail[1]);
                        mCurrentCheckString = checkStringDetail[2];
                    }
                } catch (Exception e) {
                }
                // Only entries 0 and 1 configure a field. Further entries are still parsed and can
                // overwrite mCurrentCheckString.
                switch (i) {
                case 0:
                    if (maxNumber != -100) {
                        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxNumber) };
                        inputEditText.setFilters(filters);
                    }
                    // Type 1 is skipped like the -1 sentinel, which leaves the layout's input type
                    // in place.
                    if (inputType != -1 && inputType != 1) {
                        inputEditText.setInputType(inputType);
                    }
                    if (hints.length > 0) {
                        inputEditText.setHint(hints[0]);
                    }
                    if (keys.length > 0) {
                        inputEditText.setTag(R.id.pub_key, keys[0]);
                    }
                    if (tips.length > 0) {
                        inputEditText.setTag(R.id.pub_tip, tips[0]);
                    }
                    // The rule is kept per view because mCurrentCheckString is overwritten by the
                    // next entry. checkInputString reads the rule back from this tag.
                    inputEditText.setTag(R.id.pub_checkString, mCurrentCheckString);
                    break;
                case 1:
                    if (maxNumber != -100) {
                        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxNumber) };
                        inputEditText1.setFilters(filters);
                    }
                    if (inputType != -1 && inputType != 1) {
                        inputEditText1.setInputType(inputType);
                    }
                    // Like the first field, the second field reads index 1 only when the array
                    // has it.
                    if (hints.length > 1) inputEditText1.setHint(hints[1]);
                    if (keys.length > 1) inputEditText1.setTag(R.id.pub_key, keys[1]);
                    if (tips.length > 1) inputEditText1.setTag(R.id.pub_tip, tips[1]);
                    inputEditText1.setTag(R.id.pub_checkString, mCurrentCheckString);
                    break;
                }
            }
        }
    }

    /**
     * Leaving a field validates it. Entering a field copies its text into the base tag field, and
     * replaces the shared tip with the field's own tip before showTipToast runs.
     */
    private class inputOnfocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                checkData(v);
            } else {
                tag = ((TextView) v).getText().toString();
                final Object tipTag = v.getTag(R.id.pub_tip);
                if (tipTag != null) {
                    tip = tipTag.toString();
                    showTipToast(v);
                }
            }
        }
    }

    @Override
    public boolean checkData() {
        // The && stops after a failing first field, so the second field is then neither cleaned
        // nor checked, and the shared error view stays visible.
        final boolean result = checkData(inputEditText) && checkData(inputEditText1);
        return result;
    }

    /**
     * Cleans the field's text, validates it and records it, and keeps the result in canBePost for
     * loadUserPostData. An empty optional field passes and is recorded with a null value.
     */
    public boolean checkData(View view) {
        final Object tipValue = view.getTag(R.id.pub_tip);
        final String keyValue = (String) view.getTag(R.id.pub_key);

        String tagString = null;
        if (view != null) {
            final EditText editText = (EditText) view;
            final String inputString = editText.getText().toString();
            String inputStringFilter = "";
            if (!TextUtils.isEmpty(inputString)) {
                // Removes tabs, carriage returns, newlines and spaces anywhere in the text, not
                // only at the ends: "12 3\n" becomes "123". The cleaned text is then written back
                // into the field.
                final Pattern pattern = Pattern.compile("\t|\r|\n| ");
                final Matcher matcher = pattern.matcher(inputString);
                inputStringFilter = matcher.replaceAll("");
                inputStringFilter = inputStringFilter.replace(" ", "");
            }
            if (!TextUtils.isEmpty(inputStringFilter)) {
                tagString = inputStringFilter;
            }
            editText.setText(inputStringFilter);
            if (isRequired || !TextUtils.isEmpty(inputStringFilter)) {
                canBePost = checkInputString(inputStringFilter, view);
                // For the key_ceng_total field, the first field's number must not exceed this
                // value. For example, a first field of "12" against "10" here fails. Non-numeric
                // text in either field also fails. The first field is the reference whichever view
                // was passed.
                if (canBePost && TextUtils.equals(keyValue, mContext.getString(R.string.key_ceng_total))) {
                    int ceng = 0;
                    int total;
                    try {
                        ceng = Integer.valueOf(inputEditText.getText().toString());
                        total = Integer.valueOf(tagString);
                    } catch (final NumberFormatException e) {
                        canBePost = false;
                        total = 0;
                    }
                    if (ceng > total) {
                        canBePost = false;
                    }
                }
            } else {
                Logger.info("lijia", "如果不是必填，且没填写是可以发帖的");
                canBePost = true;
            }
        }
        // Both fields write into the one mPostKeyValue. After both pass, it holds both pairs, and
        // mUserPostDataVector maps each field's key to that same map.
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
            mPostKeyValue.put(keyValue, tagString);
            mUserPostDataVector.put(keyValue, mPostKeyValue);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    /**
     * @func 验证输入string
     * @param str
     *            需要校验的str
     * @param view
     * @return boolean
     */
    public boolean checkInputString(CharSequence str, View view) {
        // Empty text fails only when isRequired. Non-empty text fails only when the view carries a
        // pub_checkString rule that Validator.matchesRules rejects.
        boolean value = true;
        String checkString = null;
        if (view instanceof EditText) {
            checkString = (String) ((EditText) view).getTag(R.id.pub_checkString);
        }
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(checkString)) {
                value = Validator.matchesRules(checkString, str);// 校验正确返回true
                Logger.info("lijia", value + "校验正确返回true");
            }
        } else {
            if (isRequired) {
                value = false;
            }
        }

        Logger.info("lijia", value + "校验返回值");
        return value;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> mUserPostData) {
        // The collected values are handed over only when the last check passed.
        if (canBePost) {
        	// putAll copies references, so the caller's map receives the same inner LinkedHashMap
        	// instances that this view keeps filling.
        	mUserPostData.putAll(mUserPostDataVector);
        }
        return mUserPostData;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> mUserSavePostData) {
        // Saving needs both key tags. The raw field texts are stored without the cleaning that
        // checkData applies, and both keys point to the same mSaveKeyValue map.
        if (inputEditText.getTag(R.id.pub_key) != null && inputEditText1.getTag(R.id.pub_key) != null) {
            mSaveKeyValue.put(inputEditText.getTag(R.id.pub_key).toString(), inputEditText.getText().toString());
            mSaveKeyValue.put(inputEditText1.getTag(R.id.pub_key).toString(), inputEditText1.getText().toString());
            mUserSavePostData.put(inputEditText.getTag(R.id.pub_key).toString(), mSaveKeyValue);
            mUserSavePostData.put(inputEditText1.getTag(R.id.pub_key).toString(), mSaveKeyValue);
        }

        return mUserSavePostData;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> mPubDBMap) {
        // The base call works from the current key, so key is set to a field's tag before each
        // call and value is read right after it. The second field is restored only when the first
        // field's value was non-empty.
        key = (String) inputEditText.getTag(R.id.pub_key);
        super.ininRecoveryData(mPubDBMap);
        if (!TextUtils.isEmpty(value)) {
            inputEditText.setText(value);
            key = (String) inputEditText1.getTag(R.id.pub_key);
            super.ininRecoveryData(mPubDBMap);
            if (!TextUtils.isEmpty(value)) {
                inputEditText1.setText(value);
            }
        }
    }

}
