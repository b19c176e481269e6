package com.oblalor.android.history;

/**
 * 一条浏览记录（BrowsedHistory表的一行）：打开过的类别列表及打开它时的参数。
 * 带筛选项的记录（如兼职的一个标签）里 filterName 是筛选的字段名，itemId/itemName 是它的值和显示的文字；
 * 车类的记录里 itemId/itemName 是打开的子项。
 */
public final class BrowseRecord {

    /**
     * Unset int fields stay 0 and unset string fields stay null. No setter checks or converts its
     * value.
     */
    private int categoryId;
    private int subCategoryId;
    private String name;
    private String virtualId;
    private String categoryKey;
    private int from;
    private String itemName;
    private String itemId;
    private String filterName;
    private String activityName;
    private String filterParams;
    private String queryParams;
    private int displayStyle;
    /**
     * This has no accessor. Only classes in this package can read or set it.
     */
    long time;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    /** 记录显示的名字（小类名） */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(String queryParams) {
        this.queryParams = queryParams;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }
}
