package com.oblalor.android.rss.data;

import android.content.ContentUris;
import android.net.Uri;

import java.io.Serializable;

/**
 * 一条定制（订阅）条件：类目、城市、关键词与筛选项，加上更新的频率、时段和闹钟用的广播action。
 */
public class Subscription implements Serializable {
    /**
     * Rss.db rows hold this class serialized, so a changed serialVersionUID stops stored rows from
     * deserializing.
     */
    private static final long serialVersionUID = 5172846390413218761L;

    /** 数据库行号，未保存时为 -1 */
    public long id = -1;

    /** 条件的唯一标识，相同条件不能重复订阅 */
    public String key;

    /** 1 为定制信息 */
    public int type = 1;

    /** RssReceiver.updateActions 中的一个，每条订阅各用一个 */
    public String action;

    /** 更新间隔（毫秒），24小时为每日更新 */
    public long interval = 60 * 60 * 1000L;

    /**
     * The default interval is 3,600,000 ms, one hour.
     */
    public boolean enabled = true;

    /** 允许更新的时段（小时，含起不含止） */
    public int rangeStart = 8;

    /**
     * The end hour is exclusive, so the default 8 to 22 allows hours 8 through 21.
     */
    public int rangeEnd = 22;

    /**
     * Set at creation, then reset by each saved update result.
     */
    public long lastUpdateTime = System.currentTimeMillis();

    /** 列表上显示的更新情况，不存库 */
    public transient String displayText;

    public int categoryId;

    public int subCategoryId;

    public String categoryName;

    public String keyword;

    /** 序列化的筛选项与已选值 */
    public byte[] filters;

    public byte[] appliedFilters;

    public byte[] cityData;

    public String provinceName;

    public String areaName;

    public String cityId;

    public String cityDomain;

    public String cityName;

    public String districtId;

    public String districtName;

    public String streetId;

    public String streetName;

    public Uri getUri() {
        return ContentUris.withAppendedId(SubscriptionRepository.CONTENT_URI, id);
    }
}
