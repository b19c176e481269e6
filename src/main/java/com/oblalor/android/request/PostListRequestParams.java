package com.oblalor.android.request;

import com.oblalor.android.data.catalog.CategoryNode;

import java.util.HashMap;

/**
 * 分类帖子列表（搜索结果）的请求参数。
 */
public class PostListRequestParams {

    public String keyword;

    /**
     * Together with a negative subcategoryId the search covers the whole category.
     */
    public int categoryId;

    /** -1000 或负数为不限小类 */
    public int subcategoryId;

    /** 已选的筛选项，键为参数名 */
    public HashMap<String, CategoryNode> filters;

    /** 运营位带来的 {"SearchPostsByJson2":{...}} 查询，筛选项已并进 filters */
    public String queryParams;

    /** 展现样式：0 列表，1 瀑布流，2 网格 */
    public int viewStyle;
}
