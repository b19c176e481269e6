/*
 * Builds a publish-form row with a label, a free-text input and a drop-down, and records both
 * values in the inherited post and save maps. The key string splits into keys: keys[0] names the
 * text value and keys[1] names the drop-down value. checkString and tip split the same way, giving
 * one entry per input mode. initView runs before initOwnData, which fills the drop-down and
 * installs a listener that stores the chosen value and, for category 1 with sub-category 1,
 * switches the input's length, type and rule. checkData runs when the input loses focus; it
 * normalizes and validates the text and stores it only when it passes.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.util.Validator;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;
import com.oblalor.android.ui.CustomSpinner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pub1InputView1Spinner extends PubBaseView implements IPubView {
    private TextView lableTextView;

    private CustomSpinner mCustomSpinner;//下拉框；

    private EditText inputEditText;

    private AdapterView.OnItemSelectedListener itemlistener;

    public Pub1InputView1Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        convertView = inflater.inflate(R.layout.pub_1lable1input1spinner, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        lableTextView = (TextView) convertView.findViewById(R.id.pub_lable);
        lableTextView.setText(lable);
        // The first segment of checkString and tip is the default mode, and the full arrays are
        // kept so the drop-down listener can later switch to entries 1 and 2.
        keys = key.split(mDivision);
        checkStrings = checkString.split(mDivision);
        tips = tip.split(mDivision);
        if (checkStrings != null && checkStrings.length > 0)
            checkString = checkStrings[0];
        if (tips != null && tips.length > 0)
            tip = tips[0];
        mCustomSpinner = (CustomSpinner) convertView.findViewById(R.id.pub_normal_spinner);
        inputEditText = (EditText) convertView.findViewById(R.id.pub_input);
        inputEditText.setHint(hint);
        inputEditText.setOnFocusChangeListener(new inputOnfocusChangeListener());
        initInputType(checkString);
    }

    /**
     * 初始化输入的内容
     */
    final void initInputType(String checkString) {
        // -100 and -1 mark "not parsed". The parts are read in order inside one try, so a failure
        // on the type or the rule keeps whatever was parsed before it, and mCurrentCheckString
        // keeps its previous rule unless all three parts parse. For example, parts "10", "2" and a
        // rule give a 10-character limit, input type 2 and that rule.
        int inputLenth = -100;
        int inputType = -1;
        String[] trans = checkString.split(mSplitStr);
        try {
            if (trans.length > 0) {
                inputLenth = Integer.valueOf(trans[0]);
                inputType = Integer.valueOf(trans[1]);
                mCurrentCheckString = trans[2];
            }
        } catch (Exception e) {
        }

        if (inputLenth != -100) {
            // setFilters replaces the whole filter array, so a new length drops the old limit; a
            // mode whose length does not parse leaves the earlier limit in place.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(inputLenth);
            inputEditText.setFilters(filters);
        }
        // Type 1 is skipped along with the sentinel, so such a mode keeps the input type set by an
        // earlier call.
        if (inputType != -1 && inputType != 1) {
            inputEditText.setInputType(inputType);
        }
    }

    /**
     * 自有数据的初始化过程
     */
    public void initOwnData(HashMap<CharSequence, LinkedHashMap<CharSequence, CharSequence>> pvPubDataHashMap,
                            PubBaseTemplateActivity activity) {
        mActivity = activity;
        // Entries come from the map under keys[1] in its insertion order, and both keys and values
        // are cast to String, so they must be Strings.
        if (pvPubDataHashMap != null) {
            keys = key.split(mDivision);
            LinkedHashMap<CharSequence, CharSequence> CharVector = pvPubDataHashMap.get(keys[1]);
            Vector<KeyValue> keyValues = new Vector<KeyValue>();
            if (CharVector != null && CharVector.keySet() != null) {
                for (CharSequence charKey : CharVector.keySet()) {
                    KeyValue onlyKeyValue = new KeyValue((String) charKey, (String) CharVector.get(charKey));
                    keyValues.add(onlyKeyValue);
                }
                wrapperAdapter = new ReadableSpinnerAdapter(mContext, keyValues);
                mCustomSpinner.setAdapter(wrapperAdapter);
                //setOnItemSelectedListener;
                itemlistener = new AdapterView.OnItemSelectedListener() {
                    // The chosen entry is read from the row view's tag, so the adapter must tag
                    // each row with its KeyValue; the value is stored under keys[1] in both the
                    // post and the save maps.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        if (view != null) {
                            KeyValue onlyKeyValue = (KeyValue) view.getTag();
                            if (onlyKeyValue != null) {
                                try {
                                    tag = onlyKeyValue.getValue();
                                    //根据所选项切换输入校验规则
                                    if (mCategoryId == 1 && mSubCategoryId == 1) {
                                        // "1" selects mode 1, "2" selects mode 2 and "3" returns
                                        // to the default mode 0, while other values keep the
                                        // current mode. If checkStrings or tips has too few
                                        // entries, the exception is caught and the maps below are
                                        // not updated for this selection.
                                        if (TextUtils.equals(tag, "1")) {
                                            initInputType(checkStrings[1]);
                                            tip = tips[1];
                                        } else if (TextUtils.equals(tag, "2")) {
                                            initInputType(checkStrings[2]);
                                            tip = tips[2];
                                        } else if (TextUtils.equals(tag, "3")) {
                                            initInputType(checkStrings[0]);
                                            tip = tips[0];
                                        }
                                    }
                                    //post数据
                                    mPostKeyValue.put(keys[1], tag);
                                    mUserPostDataVector.put(keys[1], mPostKeyValue);    //添加数据
                                    //save数据
                                    mSaveKeyValue.put(keys[1], tag);
                                    mUserPostDataSaveVector.put(keys[1], mSaveKeyValue);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
                mCustomSpinner.setOnItemSelectedListener(itemlistener);
                // The prompt is the label with every space removed.
                mCustomSpinner.setPrompt(lable.trim().replaceAll(" ", ""));
                // Starts on the first entry.
                mCustomSpinner.setSelection(0);
            }

        }
    }

    /**
     * 检测数据是否正确；
     */
    @Override
    public boolean checkData() {
        // If the input view was never found, canBePost keeps its previous value.
        if (inputEditText != null) {
            String strInput = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(strInput)) {
                // Removes each tab, carriage return, line feed and space, so " 12 3\n" becomes
                // "123"; the cleaned text is then written back into the field.
                Pattern p = Pattern.compile("\t|\r|\n| ");
                Matcher m = p.matcher(strInput);
                strInput = m.replaceAll("");
                strInput.replace(" ", "");
            } else {
                strInput = "";
            }
            // An empty result is stored as null, not as an empty string.
            tag = strInput.length() <= 0 ? null : strInput;
            inputEditText.setText(strInput);
            // Empty input on an optional field always passes; anything else goes through
            // checkInputString with the current rule.
            if (isRequired || !TextUtils.isEmpty(strInput)) {
                canBePost = checkInputString(strInput);
            } else {
                canBePost = true;
            }
        }

        if (canBePost) {
            mErrorView.setVisibility(GONE);
            // Once a drop-down selection has been stored, mPostKeyValue also holds that value
            // under keys[1], so both keys in mUserPostDataVector point at this one inner map.
            mPostKeyValue.put(keys[0], tag);
            mUserPostDataVector.put(keys[0], mPostKeyValue);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    /**
     * Empty input passes only when the field is optional. Non-empty input passes when no rule is
     * set; otherwise Validator decides using mCurrentCheckString.
     */
    public boolean checkInputString(CharSequence editText) {
        boolean good = false;
        if (!TextUtils.isEmpty(editText)) {
            if (!TextUtils.isEmpty(mCurrentCheckString)) {
                good = Validator.matchesRules(mCurrentCheckString, editText);
            } else {
                good = true;
            }
        } else if (!isRequired)
            good = true;
        return good;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> userPostDataVector) {
        // Only validated values contribute to the post data.
        if (canBePost)
            userPostDataVector.putAll(mUserPostDataVector);
        return userPostDataVector;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> userSavePostDataSaveVector) {
        // Saves the field's raw text even if it failed validation; it has only had its whitespace
        // stripped if checkData already ran.
        mSaveKeyValue.put(keys[0], inputEditText.getText().toString());
        mUserPostDataSaveVector.put(keys[0], mSaveKeyValue);
        userSavePostDataSaveVector.putAll(mUserPostDataSaveVector);
        return userSavePostDataSaveVector;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> userPostData) {
        // Restores the drop-down first. After the inherited loader runs for keys[1], value is
        // matched against each row's KeyValue, reusing one view across getView calls, and the
        // first match is selected. value is then reloaded for keys[0] and shown in the input if it
        // is non-empty.
        super.ininRecoveryDataByV(userPostData, keys[1]);
        if (wrapperAdapter != null) {
            int itemSize = wrapperAdapter.getCount();
            View temp = null;
            for (int i = 0; i < itemSize; i++) {
                temp = wrapperAdapter.getView(i, temp, null);
                if (temp instanceof TextView) {
                    KeyValue keyValue = (KeyValue) temp.getTag();
                    if (keyValue != null && TextUtils.equals(value, keyValue.getValue())) {
                        mCustomSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        super.ininRecoveryData(userPostData, keys[0]);
        if (!TextUtils.isEmpty(value)) {
            inputEditText.setText(value);
        }
    }

    /**
     * 失去焦点时校验，获得焦点时显示提示
     */
    private class inputOnfocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus validates and stores the text; gaining focus shows the current tip,
            // which the drop-down listener may have switched.
            if (!hasFocus) {
                checkData();
            } else {
                showTipToast(v);
            }
        }
    }

    public void setCategoryId(int categoyId, int subCategoryId) {
        mCategoryId = categoyId;
        mSubCategoryId = subCategoryId;
    }

    public void setLabel(String label) {
        if (lableTextView != null)
            lableTextView.setText(label);
    }

    /**
     * 选中最后一项并禁止点击；
     */
    public void setPriceTagtoWanyuan() {
        // Needs an adapter to be set; selects the last entry and then blocks clicks.
        mCustomSpinner.setSelection(mCustomSpinner.getAdapter().getCount() - 1);
        mCustomSpinner.setBackgroundResource(R.color.white);
        mCustomSpinner.setClickable(false);
    }

    public void setPriceToZujin() {
        // Restores clicks, the spinner background and the first entry.
        mCustomSpinner.setClickable(true);
        mCustomSpinner.setBackgroundResource(R.drawable.spinner2_bg);
        mCustomSpinner.setSelection(0);
    }

    public void setSpinnerAdapter(ReadableSpinnerAdapter wrapperAdapter, AdapterView.OnItemSelectedListener itemSelectedListener) {
        // Only the spinner changes: wrapperAdapter and itemlistener keep their values, so
        // getAdapter, getItemListener and ininRecoveryData still use the ones from initOwnData.
        mCustomSpinner.setAdapter(wrapperAdapter);
        mCustomSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    public void setTag(String tag) {
        // tag is shared, and both the drop-down listener and checkData also overwrite it.
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return lable;
    }

    public ReadableSpinnerAdapter getAdapter() {
        return wrapperAdapter;
    }

    public AdapterView.OnItemSelectedListener getItemListener() {
        return itemlistener;
    }

    /**
     * These getters return the map fields themselves, so changes made by callers affect what this
     * view posts and saves.
     */
    public LinkedHashMap<String, String> getmPostKeyValue() {
        return mPostKeyValue;
    }

    public HashMap<String, LinkedHashMap<String, String>> getmUserPostDataVector() {
        return mUserPostDataVector;
    }

    public LinkedHashMap<String, String> getmSaveKeyValue() {
        return mSaveKeyValue;
    }

    public HashMap<String, LinkedHashMap<String, String>> getmUserPostDataSaveVector() {
        return mUserPostDataSaveVector;
    }

    public CustomSpinner getmCustomSpinner() {
        return mCustomSpinner;
    }
}
