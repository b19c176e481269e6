/*
 * Shows one text field plus a label that opens PickXiaoquActivity once a district has been picked.
 * initView reads the label, the hint and a check string, split by mSplitStr into a maximum length,
 * an input type and a validation rule. checkData strips whitespace, stores the result in tag and
 * sets canBePost, which loadUserPostData then consults. onPickAreaData records the district and
 * street ids, enables the label and clears the field. The picker's result fills the field and
 * revalidates it.
 */
package com.oblalor.android.publish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Validator;
import com.oblalor.android.publish.control.PickXiaoquActivity;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class PubQuickXiaoquView extends PubBaseView implements IPubView, PubOnclickView.OnAreaPickListener {
	
	EditText inputEditText;

	private  TextView mLableText1;

	public PubQuickXiaoquView(Context context, AttributeSet attrs) {
		super(context, attrs);
		convertView = inflater.inflate(R.layout.pub_quickxiaoquview, null);
		initView();
		addView(convertView);
	}
	
	
	public void setOwnActivity(PubBaseTemplateActivity activity){
		this.mActivity = activity;
	}


	@Override
	public void initView() {
		mErrorView =  convertView.findViewById(R.id.pub_error);
		TextView lableTextView = (TextView) convertView.findViewById(R.id.pub_lable);
		lableTextView.setText(lable);
		inputEditText = (EditText) convertView.findViewById(R.id.pub_input);
		//设置默认显示文字
		inputEditText.setHint(hint);
		inputEditText.setOnFocusChangeListener(new inputOnfocusChangeListener());
		
		// The check string is read as length, input type, rule. If it has fewer than three parts
		// or a number fails to parse, the exception is swallowed and whatever was set before it
		// stays. For example, "20" alone sets the length limit to 20 but leaves the input type at
		// -1 and sets no rule.
		String checkStrings[] = checkString.split(mSplitStr);
		int maxLenth = -100;
		int pinType = -1; 
		try {
			if (checkStrings.length >0) {
				maxLenth = Integer.valueOf(checkStrings[0]);
				pinType = Integer.valueOf(checkStrings[1]);
				mCurrentCheckString = checkStrings[2];
			}
		} catch (Exception e) {
		}
		//设置最大输入长度
		if (maxLenth != -100) {
			InputFilter[] fs = { new InputFilter.LengthFilter(maxLenth) };
			inputEditText.setFilters(fs);
		}
		//设置输入类型
		if (pinType != -1 &&pinType != 1) {
			inputEditText.setInputType(pinType);
		}
		//选择小区按钮
		mLableText1 = ((TextView) convertView.findViewById(R.id.pub_lable1));
	}

	@Override
	public boolean checkData() {
		if(inputEditText != null){
			String editString = inputEditText.getText().toString();
			if (!TextUtils.isEmpty(editString)) {
				// Tabs, line breaks and spaces are removed anywhere in the text, and the cleaned
				// text is written back into the field.
				editString = Pattern.compile("\t|\r|\n| ").matcher(editString).replaceAll("");
				editString.replace(" ", "");
			}
			tag = TextUtils.isEmpty(editString)?null:editString;
			inputEditText.setText(editString);
			// An optional field left empty passes; otherwise checkInputString decides.
			if(isRequired || !TextUtils.isEmpty(editString)){
				canBePost = checkInputString(editString);
			}else{
				canBePost = true;
			}
		}
		// If inputEditText is null, canBePost keeps its previous value.
		if (canBePost) {
			mErrorView.setVisibility(View.GONE);
		}else{
			mErrorView.setVisibility(View.VISIBLE);
		}
		
		return canBePost;
	}
	
	/**
	 * Non-empty text passes unless a rule is set and Validator.matchesRules rejects it. Empty text
	 * fails only when the field is required.
	 */
	public  boolean checkInputString(CharSequence msg) {
		boolean valid = true;
		if (!TextUtils.isEmpty(msg)) {
			if(!TextUtils.isEmpty(mCurrentCheckString)){
				valid = Validator.matchesRules(mCurrentCheckString, msg);
			}
		}else if (isRequired){
			return false;
		}
		return valid;
	}

	@Override
	public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(HashMap<String, LinkedHashMap<String, String>> mPostValues) {
		// Only fields that passed validation are posted.
		if (canBePost) {
			// tag is null for an empty field, so a passing empty optional field posts a null value
			// under its key.
			mPostKeyValue.put(key, tag);
			mPostValues.put(key, mPostKeyValue);
		}
		return mPostValues;
	}
	
	@Override
	public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(HashMap<String, LinkedHashMap<String, String>> mSavePostValues) {
		// Stores the field's current text even when it failed validation.
		mSaveKeyValue.put(key, inputEditText.getText().toString());
		mSavePostValues.put(key, mSaveKeyValue);
		return mSavePostValues;
	}
	
	@Override
	public void ininRecoveryData(HashMap<String, String> mPostValues) {
		super.ininRecoveryData(mPostValues);
		// A restored value first replays the saved district and street ids. That clears the field,
		// so the text is set only afterwards. Missing ids parse to -1, which leaves the picker
		// doing nothing.
		if (!TextUtils.isEmpty(value)) {
			onPickAreaData(ImageUrlBuilder.parseInt(mPostValues.get("district_id"), -1), 
					ImageUrlBuilder.parseInt(mPostValues.get("street_id"), -1));
			inputEditText.setText(value);
		}
	}
	
	private int mDistrictId=-1;
	private int mStreetId =-1;
	@Override
	public void onPickAreaData(int district, int street) {
		mDistrictId = district;
		mStreetId = street;
		
		// Each pick installs a fresh listener that replaces the earlier one.
		mLableText1.setOnClickListener(new OnPickXiaoQuListener());
		
		quickButtonShow();
	}
	
	class OnPickXiaoQuListener implements View.OnClickListener{

		private OnPickXiaoQuListener() {
		}

		@Override
		public void onClick(View v) {
			// With no district picked, the click does nothing.
			if(mDistrictId!=-1){
				Intent intent = new Intent(mActivity,PickXiaoquActivity.class);
				City city = DataCore.loadCityInfo(GJApplication.getInstance());
				// The city index combines scriptIndex with cityIdNum times 100; for example,
				// scriptIndex 5 and cityIdNum 12 gives 1205.
				intent.putExtra("extra_city_script_index",city.scriptIndex+city.cityIdNum*100);
				intent.putExtra("extra_district_script_index",mDistrictId);
				intent.putExtra("extra_street_script_index",mStreetId);
				mActivity.startActivityWithCallback(intent, 102, new PubBaseTemplateActivity.ActivityResultCallback() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						// Only an OK result for request 102 is used, and of it only the picked
						// name, which fills the field and is then revalidated.
						if ((requestCode == 102) && (resultCode == Activity.RESULT_OK)) {
							String xiaoquName = data.getStringExtra("extra_picked_xiaoqu");
							data.getStringExtra("extra_picked_xiaoqu_id");
							inputEditText.setText(xiaoquName);
							checkData();
						}
					}
				});
			}
		}
		
	}
	
	private class inputOnfocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				checkData();
			} else {
				showTipToast(v);
			}
		}

	}
	
	private void quickButtonShow(){
		// Each new area pick clears any earlier entry before the label is enabled.
		inputEditText.setText("");
		mLableText1.setEnabled(true);
		mLableText1.setBackgroundResource(R.drawable.spinner2_bg);
		mLableText1.setHintTextColor(mActivity.getResources().getColor(R.color.g_light_grey));
		mLableText1.setHint("快速选择");
		mLableText1.setPadding(AppUtils.dipToPx(7.0F), 0,AppUtils.dipToPx(17.0F), 0);
	}
	
}
