/*
 * On/off settings row that shows either the open layout or the close layout, depending on checked.
 * Its starting state comes from the defaultOn attribute. Clicks on the region layout go to a
 * ToggleClickListener built with this row. setChecked stores the state and refreshes the layouts,
 * and isChecked reads it back.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class ShowToggleItem extends ShowBaseItem {

    private Context itemContext;
    private TextView titleView;
    private View rootView;
    private LinearLayout openLayout;
    private LinearLayout closeLayout;
    /**
     * checked, listener and updateView are package-private, so other classes in this package can
     * reach them.
     */
    boolean checked = false;
    OnToggleListener listener;

    public ShowToggleItem(Context itemContext, AttributeSet attrs) {
        super(itemContext, attrs);
        this.itemContext = itemContext;

        rootView = inflater.inflate(R.layout.item_settings_toggle, null);
        titleView = (TextView) rootView.findViewById(R.id.show_title_tv);
        RelativeLayout regionLayout = (RelativeLayout) rootView.findViewById(R.id.regionid);
        openLayout = (LinearLayout) rootView.findViewById(R.id.openid);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.closeid);

        regionLayout.setOnClickListener(new ToggleClickListener(this));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Runs only after openLayout and closeLayout are found, because updateView uses both.
        setChecked(defaultOn);
        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        updateView();
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setTitle(String title) {
        // Replaces the attribute title at any time, and empty text is applied too, unlike the
        // constructor.
        titleView.setText(title);
    }

    final void updateView() {
        // Exactly one of the two layouts is visible at any time, chosen from checked.
        if(this.checked) {
            openLayout.setVisibility(VISIBLE);
            closeLayout.setVisibility(GONE);
        } else {
            openLayout.setVisibility(GONE);
            closeLayout.setVisibility(VISIBLE);
        }
    }

    public final void setOnToggleListener(OnToggleListener listener) {
        // Only stored here; setChecked does not call it.
        this.listener = listener;
    }

    public interface OnToggleListener {
        void onToggle(boolean newState);
    }
}
