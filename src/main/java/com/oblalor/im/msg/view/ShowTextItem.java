/*
 * Row showing a title and a plain text value, set up from ShowBaseItem's attributes. The arrow is
 * shown or hidden according to the attribute, and a positive line count limits the value to that
 * many lines with an ellipsis at the end. setContentText and setContentColor change the value and
 * its colour afterwards.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;

public class ShowTextItem extends ShowBaseItem {

    private Context itemContext;
    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;
    private View rootView;
    public ShowTextItem(Context itemContext, AttributeSet attrs) {
        super(itemContext, attrs);
        this.itemContext = itemContext;
        rootView = inflater.inflate(R.layout.item_show_text, null);
        titleView = (TextView) rootView.findViewById(R.id.show_title_tv);
        contentView = (TextView) rootView.findViewById(R.id.show_content_tv);
        arrowView = (ImageView) rootView.findViewById(R.id.show_arrow_iv);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }

        if(lines > 0) {
            contentView.setLines(lines);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setContentText(CharSequence text) {
        // Null or empty text is ignored, so the previous value stays on screen and cannot be
        // cleared through this method.
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
        }
    }

    public final void setContentColor(boolean status) {
        // true selects the grey1 colour and false selects grey3; both are read from itemContext's
        // resources on every call.
        if(status) {
            contentView.setTextColor(itemContext.getResources().getColor(R.color.group_text_grey1_color));
        } else {
            contentView.setTextColor(itemContext.getResources().getColor(R.color.group_text_grey3_color));
        }
    }
}
