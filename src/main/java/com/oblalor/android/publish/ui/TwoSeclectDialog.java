/*
 * Builds a dialog with a title and two choices. The texts come from setData, and the left text
 * button dismisses the dialog. The two choice layouts are public so callers can attach their own
 * click handlers. show widens the window to fill the parent before displaying.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class TwoSeclectDialog extends Dialog {
    /**
     * Exposed so callers can attach click handlers to each choice, since the dialog sets none on
     * them.
     */
    public LinearLayout mFirst, mSecond;
    private LayoutInflater inflater;
    private View convertView;
    private TextView mTextViewTitle, mTextViewFirst, mTextViewSecond;
    private String mTitle, mFirstTitle, mSecondTitle;

    public TwoSeclectDialog(Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public TwoSeclectDialog(Context context, int theme) {
        super(context, theme);
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.dialog_two_choice_select, null);
        // Content is set before initView, which looks up every view inside convertView.
        setContentView(convertView);
        initView();
    }

    // 初始化数据
    private void prepareData() {
        mTextViewTitle.setText(mTitle);
        mTextViewFirst.setText(mFirstTitle);
        mTextViewSecond.setText(mSecondTitle);
    }

    // 初始化
    private void initView() {
        mTextViewTitle = (TextView) convertView.findViewById(R.id.title_choices);
        mTextViewFirst = (TextView) convertView.findViewById(R.id.choice_one_text);
        mTextViewSecond = (TextView) convertView.findViewById(R.id.choice_two_text);
        ((TextView) convertView.findViewById(R.id.left_text_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mFirst = (LinearLayout) convertView.findViewById(R.id.choice_one_layout);
        mSecond = (LinearLayout) convertView.findViewById(R.id.choice_two_layout);
    }

    /**
     * Safe to call any time after construction, as the text views are bound in the constructor; a
     * later call overwrites the texts.
     */
    public void setData(String title, String firstTitle, String secondTitle) {
        mTitle = title;
        mFirstTitle = firstTitle;
        mSecondTitle = secondTitle;
        prepareData();
    }

    @Override
    public void show() {
        // The width is set on the window attributes just before the base show.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        super.show();
    }
}
