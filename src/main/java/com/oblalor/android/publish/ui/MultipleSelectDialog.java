/*
 * A dialog with a title, up to three choice rows and a cancel button, inflated from
 * dialog_multiple_select and found by id in initView. setData stores the strings and shows each
 * row whose text is non-empty. show stretches the window to full width before displaying it. Click
 * handling is left to callers through the public row and cancel fields.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class MultipleSelectDialog extends Dialog {
    private LayoutInflater inflater;
    private View convertView;

    public LinearLayout mFirst;
    public LinearLayout mSecond;
    public LinearLayout mThree;
    public TextView mCancelBtn;

    private TextView mTextViewTitle;
    private TextView mTextViewFirst;
    private TextView mTextViewSecond;
    private TextView mTextViewThird;

    private String mTitle;
    private String mFirstTitle;
    private String mSecondTitle;
    private String mThirdTitle;

    public MultipleSelectDialog(Context context) {
        // Only this constructor anchors the window at the bottom and sets the window animation;
        // building through the themed constructor directly skips both.
        this(context, R.style.CustomDialogStyle);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogStyle);
    }

    public MultipleSelectDialog(Context context, int theme) {
        super(context, theme);
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.dialog_multiple_select, null);
        setContentView(convertView);
        
        // initView looks views up in convertView, so it has to run after the layout is inflated.
        initView();
    }
    
    private void prepareData() {
        mTextViewTitle.setText(mTitle);
        
        // Rows are only ever made visible here, never hidden again, so calling setData a second
        // time with an empty value leaves an earlier row shown with its old text.
        if (!TextUtils.isEmpty(mFirstTitle)) {
            mFirst.setVisibility(View.VISIBLE);
            mTextViewFirst.setText(mFirstTitle);
        }
        if (!TextUtils.isEmpty(mSecondTitle)) {
            mSecond.setVisibility(View.VISIBLE);
            mTextViewSecond.setText(mSecondTitle);
        }
        if (!TextUtils.isEmpty(mThirdTitle)) {
            mThree.setVisibility(View.VISIBLE);
            mTextViewThird.setText(mThirdTitle);
        }
    }
    
    private void initView() {
        mTextViewTitle = (TextView) convertView.findViewById(R.id.title_choices);
        mCancelBtn = (TextView) convertView.findViewById(R.id.mCancelBtn);
        mTextViewFirst = (TextView) convertView.findViewById(R.id.choice_one_text);
        mTextViewSecond = (TextView) convertView.findViewById(R.id.choice_two_text);
        mTextViewThird = (TextView) convertView.findViewById(R.id.choice_three_text);
        mFirst = (LinearLayout) convertView.findViewById(R.id.choice_one_layout);
        mSecond = (LinearLayout) convertView.findViewById(R.id.choice_two_layout);
        mThree = (LinearLayout) convertView.findViewById(R.id.choice_three_layout);
    }
    
    public void setData(String title, String first, String second) {
        // Passing null as the third choice leaves the third row with whatever visibility it
        // already has.
        setData(title, first, second, null);
    }
    
    public void setData(String title, String first, String second, String third) {
        mTitle = title;
        mFirstTitle = first;
        mSecondTitle = second;
        mThirdTitle = third;
        prepareData();
    }
    
    @Override
    public void show() {
        
        Window dialogWindow = getWindow();

        // The attributes object is changed in place without a setAttributes call, and before
        // super.show so the full width is in place when the window is shown.
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        
        super.show();
    }
}
