package com.oblalor.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;

/**
 * 过滤列表项。
 */
public class FilterView extends LinearLayout {

    protected Context context;

    /** 品类。 */
    protected CategoryGroup filterCategory;
    
    /** 当前选中值。 */
    protected CategoryNode selectedValue;
    
    /**
     * Builds the layout with a null context, so this constructor is only for subclasses that never
     * use the view's context.
     */
    protected FilterView() {
        super(null);
    }

}
