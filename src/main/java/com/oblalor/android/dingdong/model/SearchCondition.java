/*
 * Mutable bundle of post search filters: keyword, district, street and category ids, and phone and
 * tag flags.
 */
package com.oblalor.android.dingdong.model;

public final class SearchCondition {
    public String keyword;
    public int districtId;
    public boolean hasPhone;
    public boolean hasTag;
    public int streetId;
    public int categoryId;
}
