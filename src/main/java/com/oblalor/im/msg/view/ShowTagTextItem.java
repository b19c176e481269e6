/*
 * Row showing a title and a TagTextView, set up from ShowBaseItem's attributes. The arrow is shown
 * or hidden according to the attribute, and a positive line count fixes the content to that many
 * lines with an ellipsis at the end. setContentText fills in the content afterwards.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.view.TagTextView;

public class ShowTagTextItem extends ShowBaseItem {

    private Context itemContext;
    private TextView titleView;
    private TagTextView contentTagView;
    private ImageView arrowView;
    private View rootView;

    public ShowTagTextItem(Context itemContext, AttributeSet attrs) {
        super(itemContext, attrs);
        this.itemContext = itemContext;

        rootView = inflater.inflate(R.layout.item_show_tag, null);
        titleView = (TextView) rootView.findViewById(R.id.show_title_tv);
        contentTagView = (TagTextView) rootView.findViewById(R.id.show_content_tv);
        arrowView = (ImageView) rootView.findViewById(R.id.show_arrow_iv);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Hidden uses GONE, so the arrow takes no space in the row.
        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }

        // With lines at 0, the default, the content's height is left to the TagTextView's own
        // settings.
        if (lines > 0) {
            contentTagView.setLines(lines);
            contentTagView.setEllipsize(TextUtils.TruncateAt.END);
        }

        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

    }

    public final void setContentText(CharSequence text) {
        // Null or empty text is ignored, so an earlier value stays on screen; passing an empty
        // string does not clear it.
        if (!TextUtils.isEmpty(text)) {
            contentTagView.setText(text);
        }
    }


}
