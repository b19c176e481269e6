/*
 * A form row that shows a title and a tappable tag text. The tag counts as chosen only after
 * setHighlighted(true). validate reads that flag when the field is required and shows or hides
 * errorView to match. Callers attach the click handler through setTagClickListener.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.view.TagTextView;

public class InputTagItem extends InputBaseItem {

    private View rootView = inflater.inflate(R.layout.item_input_tag, null);
    private TextView titleView = (TextView) rootView.findViewById(R.id.input_title_tv);
    private TagTextView tagTextView = (TagTextView) rootView.findViewById(R.id.input_content_tv);
    private View errorView = rootView.findViewById(R.id.pub_error);
    private boolean highlighted = false;

    public InputTagItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
        }
        if (!TextUtils.isEmpty(key)) {
        	tagTextView.setText(key);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        addView(rootView, params);
    }
    
    /**
     * Empty text is ignored. The relayout request makes the tag view measure itself again for the
     * new text.
     */
    public void setText(CharSequence text) {
    	if (!TextUtils.isEmpty(text)) {
    		tagTextView.setText(text);
    		tagTextView.requestLayout();
        }
    }
    
    public void setTagClickListener(View.OnClickListener listener) {
    	tagTextView.setOnClickListener(listener);
    }
    
    /**
     * The colour and the flag change together: grey1 marks a chosen tag and grey3 an unchosen one.
     */
    public void setHighlighted(boolean highlighted) {
    	if (highlighted) {
    		tagTextView.setTextColor(context.getResources().getColor(R.color.group_text_grey1_color));
    	} else {
    		tagTextView.setTextColor(context.getResources().getColor(R.color.group_text_grey3_color));
    	}
        this.highlighted = highlighted;
    }

    @Override
    public boolean validate() {
        boolean result;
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
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    }
}
