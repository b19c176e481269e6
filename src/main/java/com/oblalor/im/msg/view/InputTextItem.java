/*
 * A read-only form row that shows a title and a selectable text value, marked as chosen through
 * setHighlighted. The row has two checks. validate returns the flag alone and never touches
 * errorView. checkHighlighted applies the required rule and updates errorView.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class InputTextItem extends InputBaseItem {

    private View rootView = inflater.inflate(R.layout.item_input_text, null);
    private TextView titleView = (TextView) rootView.findViewById(R.id.input_title_tv);
    private TextView contentView = (TextView) rootView.findViewById(R.id.input_content_tv);
    private View errorView = rootView.findViewById(R.id.pub_error);
    private boolean highlighted = false;

    public InputTextItem(Context context, AttributeSet attrs) {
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
     * Setting a background resource can replace the view's padding with the drawable's own
     * padding. The four values are saved first and put back afterwards, so the text does not shift
     * when enabled changes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int paddingLeft = contentView.getPaddingLeft();
        int paddingTop = contentView.getPaddingTop();
        int paddingRight = contentView.getPaddingRight();
        int paddingBottom = contentView.getPaddingBottom();
        if (enabled) {
        	contentView.setBackgroundResource(R.drawable.spinner2_bg);
        } else {
        	contentView.setBackgroundResource(R.color.white);
        }
        contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    
    @Override
    public boolean validate() {
    	return highlighted;
    }
    
    /**
     * Empty or null text is ignored, so key stays visible until real text arrives.
     */
    public void setText(CharSequence text) {
    	if (!TextUtils.isEmpty(text)) {
    		contentView.setText(text);
        }
    }
    
    public String getText() {
        return contentView.getText().toString();
    }
    
    /**
     * The black-grey colour marks a chosen value and the light grey colour an unchosen one.
     */
    public void setHighlighted(boolean highlighted) {
    	if (highlighted) {
    		contentView.setTextColor(context.getResources().getColor(R.color.black_gray));
    	} else {
    		contentView.setTextColor(context.getResources().getColor(R.color.g_light_grey));
    	}
        this.highlighted = highlighted;
    }

    // 校验并同步错误提示的显示状态
    public boolean checkHighlighted() {
        boolean result;
        // Optional rows pass outright. Required rows pass only when highlighted is true.
        if (required) {
        	 result = highlighted;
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
}
