/*
 * Filter row for one category group, drawn as a label and one toggle button per option. The
 * selected option is a single shared field that button clicks and applyValues set. updateDisplay
 * marks the button whose tag is that same object, and collectValues reports it under the group's
 * code, or -1 when nothing is selected.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 过滤列表项。
 */
public class FilterView extends LinearLayout implements FilterCallback {

    protected Context context;

    /** 品类。 */
    protected CategoryGroup filterCategory;
    
    /** 当前选中值。 */
    protected CategoryNode selectedValue;
    
    protected FilterView() {
        super(null);
    }

    public FilterView(Context context) {
        super(context);
        this.context = context;
    }

    /** 行首的组名，如 "价格：" */
    static String formatLabel(String name) {
        return name + "：";
    }

    @Override
    public void setItems(ArrayList<CategoryGroup> filterGroups) {
        // Only the first group is used; an empty list throws here.
        filterCategory = filterGroups.get(0);
        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, this, false);
        addView(containerView);
        ((TextView) containerView.findViewById(R.id.label)).setText(formatLabel(filterCategory.name));
        addValueViews((ViewGroup) containerView.findViewById(R.id.buttons_container));
        // updateDisplay looks up the button container in the inflated row, so setItems must run
        // before it.
        updateDisplay();
    }

    /** 每个选项一个按钮，点中的成为选中值，再点一次取消 */
    protected void addValueViews(ViewGroup container) {
        for (TreeNode option : filterCategory.options) {
            final CategoryNode value = (CategoryNode) option;
            Button button = new Button(context);
            button.setText(value.label);
            button.setTag(value);
            button.setBackgroundResource(R.drawable.filter_option_background);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected option clears it, and tapping another replaces it, so
                    // at most one button is selected.
                    selectedValue = selectedValue == value ? null : value;
                    updateDisplay();
                }
            });
            container.addView(button);
        }
    }

    /** 选中值的按钮显示为选中 */
    protected void updateDisplay() {
        ViewGroup container = (ViewGroup) findViewById(R.id.buttons_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Compares by identity, not by value, so only an option object of this group selects a
            // button.
            child.setSelected(child.getTag() == selectedValue);
        }
    }

    /** 回填的值换成本组里 value 相同的选项，本组没有时直接用它 */
    @Override
    public void applyValues(HashMap<String, CategoryNode> filterValues) {
        CategoryNode applied = filterValues == null ? null : filterValues.get(filterCategory.code);
        if (applied != null && !"-1".equals(applied.value)) {
            // Swapping in the group's own option lets the identity check in updateDisplay match
            // its button. An unmatched node is kept as it is: it highlights no button but is still
            // returned by collectValues.
            CategoryNode option = filterCategory.findValue(applied.value);
            selectedValue = option != null ? option : applied;
        } else {
            selectedValue = null;
        }
        updateDisplay();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** 未选时交出 "-1"（不限），以覆盖先前的值 */
    @Override
    public ArrayList<CategoryNode> collectValues() {
        ArrayList<CategoryNode> values = new ArrayList<CategoryNode>();
        values.add(selectedValue != null ? selectedValue : new CategoryNode("不限", "-1", filterCategory.code));
        return values;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

}
