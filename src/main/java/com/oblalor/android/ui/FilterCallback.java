package com.oblalor.android.ui;

import android.content.Intent;

import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选面板（FilterPanel2）中的一行筛选：显示一组筛选项，回填已选的值，并交出选中的值。
 */
public interface FilterCallback {

    /** 只用第一组 */
    void setItems(ArrayList<CategoryGroup> filterGroups);

    /** 按组的 code 回填已选的值 */
    void applyValues(HashMap<String, CategoryNode> filterValues);

    /** 必填项已填 */
    boolean isValid();

    /** 选中的值，未选时 value 为 "-1" */
    ArrayList<CategoryNode> collectValues();

    /**
     * Takes the result of a screen started from this row, with the usual request code, result code
     * and data.
     */
    void handleResult(int requestCode, int resultCode, Intent data);
}
