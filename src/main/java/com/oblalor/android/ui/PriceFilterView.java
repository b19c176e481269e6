package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可自定义区间的价格筛选：价格区间按钮，下方再填最低价、最高价；填了的区间优先，值为 "最低-最高"（0 为不限）。
 */
public class PriceFilterView extends FilterView {

    private EditText minInput;

    private EditText maxInput;

    public PriceFilterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void setItems(ArrayList<CategoryGroup> filterGroups) {
        super.setItems(filterGroups);
        View rangeView = LayoutInflater.from(context).inflate(R.layout.filter_price_range, this, false);
        // The range inputs are added after the buttons built by super.setItems, so in the vertical
        // layout they sit below them.
        addView(rangeView);
        minInput = (EditText) rangeView.findViewById(R.id.price_min_input);
        maxInput = (EditText) rangeView.findViewById(R.id.price_max_input);
    }

    /** 不在选项里的区间是先前填的，回填到两个输入框 */
    @Override
    public void applyValues(HashMap<String, CategoryNode> filterValues) {
        super.applyValues(filterValues);
        // Only a value matching no option, with a '-' after its first character, is read back as a
        // typed range.
        if (selectedValue != null && filterCategory.findValue(selectedValue.value) == null && selectedValue.value.indexOf('-') > 0) {
            // Limit 2 keeps the rest in the max part: "100-200-300" gives "100" and "200-300".
            String[] range = selectedValue.value.split("-", 2);
            minInput.setText("0".equals(range[0]) ? "" : range[0]);
            maxInput.setText("0".equals(range[1]) ? "" : range[1]);
        }
    }

    @Override
    public ArrayList<CategoryNode> collectValues() {
        String min = minInput.getText().toString().trim();
        String max = maxInput.getText().toString().trim();
        // With both inputs empty, the chosen option is used.
        if (min.isEmpty() && max.isEmpty()) {
            return super.collectValues();
        }
        // An empty side becomes 0, so min 200 with no max gives "200-0".
        String range = (min.isEmpty() ? "0" : min) + "-" + (max.isEmpty() ? "0" : max);
        ArrayList<CategoryNode> values = new ArrayList<CategoryNode>();
        values.add(new CategoryNode(range + filterCategory.link, range, filterCategory.code));
        return values;
    }
}
