/*
 * Shows a dialog with a title, up to three choice rows and a cancel button. The constructor
 * inflates the layout and binds its views once. Callers set the texts with setChoices and attach
 * their own click handling to the public row layouts and the cancel button.
 */
package com.oblalor.im.msg.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public final class MultipleSelectDialog extends Dialog {
	
	private LayoutInflater inflater;
	private View v;
	private TextView choiceOne;
	private TextView choiceTwo;
	private TextView choiceThree;
	public LinearLayout choiceOneLayout;
	public LinearLayout choiceTwoLayout;
	public LinearLayout choiceThreeLayout;
	private TextView title;
	public TextView mCancelBtn;
	
	private String choiceOneValue;
	private String choiceTwoValue;
	private String choiceThreeValue;
	private String mTitle;
	
	
	public MultipleSelectDialog(Context context) {
		this(context, R.style.gridview_operate_dialog);
	}

	private MultipleSelectDialog(Context context, int theme) {
		super(context, theme);
		inflater = LayoutInflater.from(context);
		
		v = inflater.inflate(R.layout.dialog_multiple_select, null);
		this.setContentView(v);
		
		title = (TextView) v.findViewById(R.id.title_choices);
        mCancelBtn = (TextView) v.findViewById(R.id.mCancelBtn);
    	choiceOne = (TextView) v.findViewById(R.id.choice_one_text);
    	choiceTwo = (TextView) v.findViewById(R.id.choice_two_text);
    	choiceThree = (TextView) v.findViewById(R.id.choice_three_text);
    	choiceOneLayout = (LinearLayout) v.findViewById(R.id.choice_one_layout);
    	choiceTwoLayout = (LinearLayout) v.findViewById(R.id.choice_two_layout);
    	choiceThreeLayout = (LinearLayout) v.findViewById(R.id.choice_three_layout);
	
	}

	@Override
	public final void show() {
        Window window = getWindow();
        // The width is set just before super.show, so the window spans the full screen width each
        // time it opens.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }
	
	/**
	 * Rows are only ever made visible here, never hidden. A row shown by an earlier call stays
	 * visible with its old text when the new value is empty. The third value is reset to null, so
	 * this method never changes the third row.
	 */
	public final void setChoices(String title, String choice_one, String choice_two) {
    	mTitle = title;
    	choiceOneValue = choice_one;
    	choiceTwoValue = choice_two;
    	choiceThreeValue = null;
    	MultipleSelectDialog.this.title.setText(mTitle);
    	
    	if (!TextUtils.isEmpty(choiceOneValue)) {
    		MultipleSelectDialog.this.choiceOneLayout.setVisibility(View.VISIBLE);
    		MultipleSelectDialog.this.choiceOne.setText(choiceOneValue);
    	}
    	if (!TextUtils.isEmpty(choiceTwoValue)) {
    		MultipleSelectDialog.this.choiceTwoLayout.setVisibility(View.VISIBLE);
    		MultipleSelectDialog.this.choiceTwo.setText(choiceTwoValue);
    	}
    	if (!TextUtils.isEmpty(choiceThreeValue)) {
    		MultipleSelectDialog.this.choiceThreeLayout.setVisibility(View.VISIBLE);
    		MultipleSelectDialog.this.choiceThree.setText(choiceThreeValue);
    	}
	}
}
