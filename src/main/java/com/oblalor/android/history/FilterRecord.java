package com.oblalor.android.history;

import com.oblalor.android.data.catalog.CategoryNode;

import java.util.HashMap;

/**
 * 一条筛选记录（FilterHistory表的一行）：在某个城市的某个小类里用过的一组筛选条件。
 */
public final class FilterRecord {

    public int categoryId;

    /**
     * Kept as text and only parsed to an int when the list is reopened.
     */
    public String subCategoryId;

    public String subCategoryName;

    public String cityId;

    public String cityName;

    /** 字段名 -> 选中的值 */
    public HashMap<String, CategoryNode> filters;

    public long time;
}
