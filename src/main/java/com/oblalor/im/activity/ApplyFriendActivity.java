/*
 * Binds the shared title bar through BaseActivity, titles the screen, and passes submit-button
 * clicks to an ApplyFriendSubmitListener built with this activity.
 */
package com.oblalor.im.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.oblalor.android.R;

/**
 * Screen for entering a friend-request reason. Views are bound in initViews, not onCreate.
 */
public class ApplyFriendActivity extends BaseActivity {
	/**
	 * Not private, so other code in the same package can read the entered reason.
	 */
	EditText reasonEdit;
	
	private Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_friend);
		initViews();
	}

	@Override
	protected final void initViews() {
		// Runs first so the inherited title-bar fields are bound before the title is set.
		super.initViews();
		setCenterText("填写申请理由");
		
		reasonEdit = (EditText) findViewById(R.id.apply_reason_et);
		submitButton = (Button) findViewById(R.id.apply_submit_btn);
		submitButton.setOnClickListener(new ApplyFriendSubmitListener(this));
	}
	
}
