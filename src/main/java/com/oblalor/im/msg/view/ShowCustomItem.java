/*
 * Row showing a title taken from the title attribute, above an empty content area that callers
 * fill through addContentView. The title is applied only when it is non-empty, so otherwise the
 * layout's own text remains.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class ShowCustomItem extends ShowBaseItem {

    private Context itemContext;
    private TextView titleView;
    private LinearLayout contentLayout;
    private View rootView;

    public ShowCustomItem(Context itemContext, AttributeSet attrs) {
        super(itemContext, attrs);
        this.itemContext = itemContext;

        rootView = inflater.inflate(R.layout.item_show_custom, null);
        titleView = (TextView) rootView.findViewById(R.id.show_title_tv);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.show_content_ll);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The inflated row is added as a single full-width child of this layout.
        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void addContentView(View contentView) {
        // Each call appends one more view to contentLayout at full width, following that layout's
        // orientation; earlier views stay in place.
        contentLayout.addView(contentView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
