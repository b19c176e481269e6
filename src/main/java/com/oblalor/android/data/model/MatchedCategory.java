package com.oblalor.android.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按关键词搜索时与关键词匹配的一个大类：大类名、其中的帖子数，以及按匹配度排列的小类。
 */
public class MatchedCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public int categoryId;
    public String name;
    public int postCount;
    /**
     * The list and the nested Subcategory are both Serializable, which a MatchedCategory needs in
     * order to serialize.
     */
    public ArrayList<Subcategory> subcategories = new ArrayList<Subcategory>();

    /** 匹配的小类；matchRate 为 0 到 100 的匹配度 */
    public static class Subcategory implements Serializable {
        private static final long serialVersionUID = 1L;

        public int categoryId;
        public int subcategoryId;
        public String name;
        public int matchRate;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPostCount() {
        return postCount;
    }
}
