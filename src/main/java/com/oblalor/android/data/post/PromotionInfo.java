package com.oblalor.android.data.post;

import java.util.HashMap;

/**
 * 发布页的推广选项：置顶、刷新、定向的优惠提示（键 "youhui"、"text"），付款页地址，以及用户选中的推广类型。
 */
public final class PromotionInfo {
    public String url;
    /**
     * The tip maps start empty and are never null here.
     */
    public HashMap<String, String> stickyTips = new HashMap<String, String>();
    public HashMap<String, String> refreshTips = new HashMap<String, String>();
    public HashMap<String, String> directionTips = new HashMap<String, String>();
    /**
     * Null until select is called, which means no promotion.
     */
    private String adType;

    /** "sticky"、"refresh"、"direction"，null 表示不推广 */
    public final void select(String adType) {
        this.adType = adType;
    }

    public final String getAdType() {
        return adType;
    }
}
