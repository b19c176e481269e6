/*
 * A form row with a title and a ToggleButton. The button's starting state comes from the inherited
 * readOnly attribute. No validate override or value accessor appears here.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblalor.android.R;

public class InputToggleItem extends InputBaseItem {

    private View rootView = inflater.inflate(R.layout.item_input_toggle, null);
    private TextView titleView = (TextView) rootView.findViewById(R.id.input_title_tv);
    private ToggleButton toggleButton = (ToggleButton) rootView.findViewById(R.id.input_toggle_tb);

    public InputToggleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
        }
        // The checked state copies readOnly: true starts the toggle on.
        toggleButton.setChecked(readOnly);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        addView(rootView, params);
    }
}
