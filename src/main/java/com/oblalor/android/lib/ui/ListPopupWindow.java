/*
 * A full-screen popup whose vertical content layout holds a weighted container that stacks a
 * hidden header grid above a drop-down list. The constructor builds the whole view tree and
 * installs it as the content view, so the list is ready once the popup exists. preventDismiss can
 * block closing; dismiss honours that flag while forceDismiss always closes the window.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;

public class ListPopupWindow extends PopupWindow {

    /**
     * 是否允许关掉这个view
     */
    private boolean canDismiss = true;

    protected LinearLayout contentLayout;

    protected LinearLayout listContainer;

    private LinearLayout headerContainer;

    public ListPopupWindow(Context context, boolean drawOutsideOnly) {
        super(context);
        setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        // With a background drawable set, touches outside the window close it through dismiss(),
        // so preventDismiss also blocks outside-touch closing.
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.g_fake_white));

        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        listContainer = new LinearLayout(context);
        // Zero height with weight 1 makes the container take whatever height is left in the
        // vertical content layout.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        containerParams.weight = 1;
        listContainer.setOrientation(LinearLayout.VERTICAL);

        dropDownList = new DropDownListView(context, true);

        dropDownList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        headerContainer = new LinearLayout(context);

        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerGrid = new HeaderGridView(context, true);
        headerGrid.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(104.0F)));
        int padding = AppUtils.dipToPx(4.0F);
        headerGrid.setPadding(padding, padding, padding, padding);
        // Hidden by default, so it takes no space until made visible.
        headerGrid.setVisibility(View.GONE);

        headerContainer.addView(headerGrid);

        // The header is added first so it sits above the list in the vertical container.
        listContainer.addView(headerContainer);
        listContainer.addView(dropDownList);

        contentLayout.addView(listContainer, containerParams);
        setContentView(contentLayout);
    }

    /**
     * 禁止所有的关闭窗口的事件
     * 
     * @param prevent
     */
    public final void preventDismiss(boolean prevent) {
        // With prevent true, dismiss() does nothing until this is called again with false;
        // forceDismiss still closes the window.
        canDismiss = !prevent;
    }

    /**
     * Returns the {@link ListView} contained in this popup.
     * 
     * @return the {@link ListView} contained in this popup.
     */
    public final ListView getListView() {
        return dropDownList;
    }

    @Override
    public void dismiss() {
        if (canDismiss) {
            super.dismiss();
        }
    }

    public final void forceDismiss() {
        super.dismiss();
    }

    private DropDownListView dropDownList;

    private HeaderGridView headerGrid;

    /**
     * A GridView that, when keepFocus is true, reports window focus and view focus even when it
     * has neither, so the framework treats it as focused whatever the window's focus state.
     */
    public static class HeaderGridView extends GridView {
        private boolean keepFocus = false;
        private boolean touchMode;

        /**
         * Constructor
         */
        public HeaderGridView(Context context, boolean keepFocus) {
            super(context);
            this.keepFocus = keepFocus;
            // A zero cache colour hint and a transparent selector mean the background is not
            // cached for scrolling and no highlight is drawn on selected items.
            setCacheColorHint(0);
            setSelector(new ColorDrawable(0));
        }

        @Override
        public boolean isInTouchMode() {
            return (keepFocus && touchMode) || super.isInTouchMode();
        }

        @Override
        public boolean hasWindowFocus() {
            return keepFocus || super.hasWindowFocus();
        }

        @Override
        public boolean isFocused() {
            return keepFocus || super.isFocused();
        }

        @Override
        public boolean hasFocus() {
            return keepFocus || super.hasFocus();
        }
    }
}
