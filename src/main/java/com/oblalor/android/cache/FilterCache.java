package com.oblalor.android.cache;

import com.oblalor.android.data.catalog.CategoryGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已取到的小区房源筛选项，按城市和子类别存在内存里。
 */
public final class FilterCache {
    /**
     * Key is cityDomain + "_" + subCategoryId, e.g. "bj_12"; nothing here removes entries.
     */
    private static final HashMap<String, ArrayList<CategoryGroup>> groups = new HashMap<String, ArrayList<CategoryGroup>>();

    private FilterCache() {
    }

    /**
     * Null when this city and sub category were never stored; the stored list itself is returned.
     */
    public static synchronized ArrayList<CategoryGroup> getFilterGroups(String cityDomain, int subCategoryId) {
        return groups.get(cityDomain + "_" + subCategoryId);
    }

    public static synchronized void putFilterGroups(String cityDomain, int subCategoryId, ArrayList<CategoryGroup> value) {
        groups.put(cityDomain + "_" + subCategoryId, value);
    }
}
