/*
 * A read-only form row that shows a title and a text value, where key is the initial content. The
 * row counts as filled only after setFilled is called. validate checks that flag only when the
 * field is required, and it shows or hides errorView to match.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class InputMutiTextItem extends InputBaseItem {

    private View rootView = inflater.inflate(R.layout.item_input_muti_text, null);
    private TextView titleView = (TextView) rootView.findViewById(R.id.input_title_tv);
    private TextView contentView = (TextView) rootView.findViewById(R.id.input_content_tv);
    private View errorView = rootView.findViewById(R.id.pub_error);
    private boolean filled = false;

    public InputMutiTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
        }
        if (!TextUtils.isEmpty(key)) {
        	contentView.setText(key);
        }
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        addView(rootView, params);
    }

    /**
     * Enabled rows get the spinner background. Disabled rows get a plain white one.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
        	contentView.setBackgroundResource(R.drawable.spinner2_bg);
        } else {
        	contentView.setBackgroundResource(R.color.white);
        }
    }
    
    /**
     * Empty or null text is ignored, so the previous value stays.
     */
    public void setText(CharSequence text) {
    	if (!TextUtils.isEmpty(text)) {
    		contentView.setText(text);
        }
    }
    
    // 参数不参与判断，调用后始终视为已填写
    public void setFilled(boolean filled) {
        // Also switches the text colour to the filled grey, so the display and the flag change
        // together.
        contentView.setTextColor(context.getResources().getColor(R.color.group_text_grey1_color));
        this.filled = true;
    }

    @Override
    public boolean validate() {
        boolean result;
        if (required) {
        	 result = filled;
        } else {
        	result = true;
        }
        if (result) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

        return result;
    }
    
    public String getText() {
        return contentView.getText().toString();
    }
}
