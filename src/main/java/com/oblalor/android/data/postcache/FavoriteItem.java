/*
 * Holds one saved favorite entry as a string map and turns raw stored values into display text.
 * getValue is the single reader: the id, user, puid, city-index and thumbnail accessors all go
 * through it, so its handling of "null" and JSON-wrapped values applies to each. Static state
 * shared by all instances includes a PostDetail cache, thumbnail sizes and parallel field key and
 * label arrays.
 */
package com.oblalor.android.data.postcache;

import android.text.TextUtils;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 收藏夹条目数据。真实数据存在 values 中。
 */
public final class FavoriteItem implements Serializable {

    private static final long serialVersionUID = 2808519623628378194L;

    /**
     * 帖子缓存。
     */
    private static LinkedHashMap<String, PostDetail> cache = new LinkedHashMap<String, PostDetail>();

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Each thumbnail size is the list dimension minus 2 pixels, read once at class load, so
     * ClientApplication.getInstance() must already return an instance by then.
     */
    public static int thumbWidth = ClientApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.postListThumbWidth) - 2;

    public static int thumbHeight = ClientApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.postListThumbHeight) - 2;

    /**
     * 有效期天数。
     */
    private static final int[] expiryDays = new int[] { 7, 14 };

    /**
     * 字段键，与 fieldLabels 一一对应。
     */
    static final String[] fieldKeys = new String[] { "title", "price", "person", "phone", "im", "email" };

    /**
     * Labels match fieldKeys by index, e.g. index 4 pairs "im" with "QQ/MSN", so both arrays must
     * keep the same order and length.
     */
    static final String[] fieldLabels = new String[] { "标题", "价格", "联系人", "电话", "QQ/MSN", "邮箱" };

    private static Calendar calendar = Calendar.getInstance();

    public HashMap<String, String> getValues() {
        return values;
    }

    /**
     * 数据
     */
    private HashMap<String, String> values = new HashMap<String, String>(0);

    public boolean changed = false;

    public int position = -1;

    /**
     * 是否正在加载中。
     */
    public volatile boolean loading = false;

    /**
     * Returns "" for a missing, empty or literal "null" value. A value starting with '{' is parsed
     * as JSON: with key "u" the result is v followed by u, e.g. {"v":"100","u":"元"} gives "100元";
     * otherwise field "t" is returned. If parsing fails, the raw string comes back unchanged.
     */
    public final String getValue(String key) {
        String value = values.get(key);
        if (!TextUtils.isEmpty(value)) {
            if (value.equals("null")) {
                return "";
            }
            if (value.length() > 0 && value.charAt(0) == '{') {
                try {
                    JSONObject json = new JSONObject(value);
                    if (json.has("u")) {
                        String v = json.optString("v");
                        if (TextUtils.isEmpty(v) || v.toLowerCase().equals("null")) {
                            return "";
                        }
                        String u = json.optString("u");
                        if (TextUtils.isEmpty(u) || u.toLowerCase().equals("null")) {
                            u = "";
                        }
                        value = v + u;
                    } else {
                        String t = json.optString("t");
                        if (TextUtils.isEmpty(t) || t.toLowerCase().equals("null")) {
                            return "";
                        }
                        value = t;
                    }
                } catch (Exception e) {
                }
            }
            return value;
        }
        return "";
    }

    @Deprecated
    public final int getCityIndex() {
        int city_index = 0;
        try {
            city_index = ImageUrlBuilder.parseIntOrDefault(getValue("city_index"), 0);
        } catch (Exception e) {
        }
        return city_index;
    }

    public final String[] getThumbUrls() {
        String value = getValue("ThumbImageUrls");
        String[] array;
        if (value != null && value.length() > 0) {
            array = value.split(",");
            // Keeps at most the first 8 URLs, so 10 comma-separated URLs yield 8. An empty value
            // yields a zero-length array, never null.
            if (array != null && array.length > 8) {
                String[] items = new String[8];
                for (int j = 0; j < 8; j++) {
                    items[j] = array[j];
                }
                array = items;
            }
        } else {
            array = new String[0];
        }
        return array;
    }

    public final String getUserId() {
        return getValue("user_id");
    }

    public final String getId() {
        return getValue("id");
    }

    public final String getPuid() {
        return getValue("puid");
    }
}
