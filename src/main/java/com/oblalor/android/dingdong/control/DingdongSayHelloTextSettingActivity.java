/*
 * Edits the greeting text kept per login id in the say_hello_share preferences. onCreate wires the
 * title-bar button labelled save to SayHelloSaveListener and the edit field to
 * SayHelloShowListener. It then prefills the field with the text stored under the current login
 * id.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;

public class DingdongSayHelloTextSettingActivity extends GJLifeActivity {
	/**
	 * Self reference set in onCreate.
	 */
	DingdongSayHelloTextSettingActivity activity;
	TextView rightTextBtn;
	EditText sayHelloEdit;
	SharedPreferences prefs;
    /**
     * key:userId.value：文案string
     * */
	String loginId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_say_hello_text_setting);
		activity = this;

		TextView title = (TextView) findViewById(R.id.center_text);
		title.setText("打招呼文案");

		rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
		rightTextBtn.setText("保存");
		rightTextBtn.setOnClickListener(new SayHelloSaveListener(this));

		sayHelloEdit =  (EditText) findViewById(R.id.say_hell_default_et);
		sayHelloEdit.setOnClickListener(new SayHelloShowListener(this));

		// Private preference file whose keys are login ids and whose values are the saved text.
		prefs = getSharedPreferences("say_hello_share",
				Context.MODE_PRIVATE);

        loginId = LoginHelper.getLoginId();
        String text = null;
		// With no login id nothing is read, and an empty or missing stored text leaves the field
		// as laid out; focus is requested only after prefilling.
		if(!TextUtils.isEmpty(loginId)){
            text = prefs.getString(loginId, null);
		}
        if(!TextUtils.isEmpty(text)) {
            sayHelloEdit.setText(text);
            sayHelloEdit.requestFocus();
        }
	}

}
